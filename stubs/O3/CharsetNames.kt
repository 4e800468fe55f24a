// Stand-in: O3.CharsetNames is the decompiled name of ktor's charset helpers; nameOf(charset) is the charset's name.
package O3

import java.nio.charset.Charset

object CharsetNames {
    fun nameOf(charset: Charset): String = charset.name()
}
