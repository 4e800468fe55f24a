// Stand-in for the Wear OS Data Layer's DataMap, PutDataMapRequest and PutDataRequest
// (play-services-wearable). DataMap is a working typed key/value map whose toByteArray/fromByteArray
// round-trip in a private format of this stand-in (not the Play services wire format).
// PutDataMapRequest.asPutDataRequest() stores the map's bytes; PutDataRequest.dataMap reads them back.
package com.google.android.gms.wearable

import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.TreeMap

class DataMap {
    private val map = TreeMap<String, Any?>()

    fun putString(key: String, value: String?) { map[key] = value }
    fun putInt(key: String, value: Int) { map[key] = value }
    fun putLong(key: String, value: Long) { map[key] = value }
    fun putDouble(key: String, value: Double) { map[key] = value }
    fun putBoolean(key: String, value: Boolean) { map[key] = value }
    fun putStringArray(key: String, value: Array<String>) { map[key] = value.copyOf() }

    @JvmOverloads fun getString(key: String, defaultValue: String? = null): String? = map[key] as? String ?: defaultValue
    @JvmOverloads fun getInt(key: String, defaultValue: Int = 0): Int = map[key] as? Int ?: defaultValue
    @JvmOverloads fun getLong(key: String, defaultValue: Long = 0L): Long = map[key] as? Long ?: defaultValue
    @JvmOverloads fun getDouble(key: String, defaultValue: Double = 0.0): Double = map[key] as? Double ?: defaultValue
    @JvmOverloads fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = map[key] as? Boolean ?: defaultValue
    @Suppress("UNCHECKED_CAST")
    fun getStringArray(key: String): Array<String>? = (map[key] as? Array<String>)?.copyOf()

    fun containsKey(key: String): Boolean = map.containsKey(key)
    fun keySet(): Set<String> = map.keys.toSet()
    fun size(): Int = map.size
    fun isEmpty(): Boolean = map.isEmpty()
    fun remove(key: String): Any? = map.remove(key)

    fun toByteArray(): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            fun str(s: String) = s.toByteArray().let { out.writeInt(it.size); out.write(it) }
            out.writeInt(map.size)
            for ((k, v) in map) {
                str(k)
                when (v) {
                    null -> out.writeByte('N'.code)
                    is String -> { out.writeByte('S'.code); str(v) }
                    is Int -> { out.writeByte('I'.code); out.writeInt(v) }
                    is Long -> { out.writeByte('J'.code); out.writeLong(v) }
                    is Double -> { out.writeByte('D'.code); out.writeDouble(v) }
                    is Boolean -> { out.writeByte('Z'.code); out.writeBoolean(v) }
                    is Array<*> -> { out.writeByte('A'.code); out.writeInt(v.size); v.forEach { str(it as String) } }
                }
            }
        }
        return bytes.toByteArray()
    }

    override fun equals(other: Any?) = other is DataMap && toByteArray().contentEquals(other.toByteArray())
    override fun hashCode() = toByteArray().contentHashCode()
    override fun toString() =
        map.entries.joinToString(", ", "DataMap{", "}") { (k, v) -> "$k=" + if (v is Array<*>) v.contentToString() else v.toString() }

    companion object {
        @JvmStatic fun fromByteArray(bytes: ByteArray): DataMap = DataMap().also { dm ->
            DataInputStream(ByteArrayInputStream(bytes)).use { inp ->
                fun str() = String(ByteArray(inp.readInt()).also { inp.readFully(it) })
                repeat(inp.readInt()) {
                    val key = str()
                    dm.map[key] = when (inp.readByte().toInt().toChar()) {
                        'S' -> str()
                        'I' -> inp.readInt()
                        'J' -> inp.readLong()
                        'D' -> inp.readDouble()
                        'Z' -> inp.readBoolean()
                        'A' -> Array(inp.readInt()) { str() }
                        else -> null
                    }
                }
            }
        }
    }
}

class PutDataRequest internal constructor(val path: String, val data: ByteArray?) {
    private var urgent = false
    val isUrgent: Boolean get() = urgent
    /**
     * This stub puts a local host into the uri, while the SDK builds it from the wear scheme and
     * the path alone.
     */
    val uri: Uri get() = Uri.parse("wear://local$path")
    /** The map this request was made from, read back from its bytes. */
    val dataMap: DataMap? get() = data?.let { DataMap.fromByteArray(it) }

    fun setUrgent(): PutDataRequest = apply { urgent = true }

    companion object {
        /**
         * Any path is accepted here, and by PutDataMapRequest.create below; the SDK throws
         * IllegalArgumentException for an empty path or one that does not start with a single
         * slash.
         */
        @JvmStatic fun create(path: String): PutDataRequest = PutDataRequest(path, null)
    }
}

class PutDataMapRequest private constructor(val path: String) {
    val dataMap = DataMap()
    private var urgent = false

    fun setUrgent(): PutDataMapRequest = apply { urgent = true }

    fun asPutDataRequest(): PutDataRequest =
        PutDataRequest(path, dataMap.toByteArray()).also { if (urgent) it.setUrgent() }

    companion object {
        @JvmStatic fun create(path: String): PutDataMapRequest = PutDataMapRequest(path)
    }
}
