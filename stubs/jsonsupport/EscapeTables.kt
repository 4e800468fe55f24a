// Stand-in: jsonsupport.EscapeTables is kotlinx.serialization.json's internal string-escape tables (app.json.JsonWriter):
// markers[c] is 0 (no escape), 1 (write escapes[c]) or the letter written after a backslash.
package jsonsupport

object EscapeTables {
    val escapes: Array<String?> = arrayOfNulls<String>(93).also { table ->
        for (c in 0 until 32) table[c] = "\\u" + c.toString(16).padStart(4, '0')
        table['"'.code] = "\\\""
        table['\\'.code] = "\\\\"
        table['\t'.code] = "\\t"
        table['\b'.code] = "\\b"
        table['\n'.code] = "\\n"
        table['\r'.code] = "\\r"
        table[12] = "\\f"
    }

    val markers: ByteArray = ByteArray(93).also { table ->
        for (c in 0 until 32) table[c] = 1
        table['"'.code] = '"'.code.toByte()
        table['\\'.code] = '\\'.code.toByte()
        table['\t'.code] = 't'.code.toByte()
        table['\b'.code] = 'b'.code.toByte()
        table['\n'.code] = 'n'.code.toByte()
        table['\r'.code] = 'r'.code.toByte()
        table[12] = 'f'.code.toByte()
    }
}
