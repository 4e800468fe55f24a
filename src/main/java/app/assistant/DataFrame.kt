/*
 * Gives the data packet value semantics: equality, hashing and text form all use the byte content
 * of the destination hash and payload. Two separately built frames holding the same bytes are
 * therefore equal.
 */
package app.assistant

import app.protocol.Packet

/** Data frame: a payload addressed to a destination hash. */
class DataFrame(
    val destinationHash: ByteArray,
    val payload: ByteArray
) : Packet() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataFrame) return false
        if (!destinationHash.contentEquals(other.destinationHash)) return false
        if (!payload.contentEquals(other.payload)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = destinationHash.contentHashCode()
        result = 31 * result + payload.contentHashCode()
        return result
    }

    /**
     * contentToString prints each array as a bracketed list of signed byte values.
     */
    override fun toString(): String {
        return "Data(destinationHash=${destinationHash.contentToString()}, payload=${payload.contentToString()})"
    }
}
