/*
 * Gives the management packet value semantics, comparing type as a string value and data by byte
 * content in equals, hashCode and toString.
 */
package app.assistant

import app.protocol.Packet

/** Management frame with a type and raw data. */
class ManagementFrame(
    val type: String,
    val data: ByteArray
) : Packet() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManagementFrame) return false
        // String equality here is case-sensitive.
        if (type != other.type) return false
        if (!data.contentEquals(other.data)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Management(type=$type, data=${data.contentToString()})"
    }
}
