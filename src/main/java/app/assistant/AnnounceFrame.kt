/*
 * Gives the announce packet value semantics: two frames are equal, hash alike and print alike
 * whenever both byte arrays match by content rather than by array identity.
 */
package app.assistant

import app.protocol.Packet

/** Announce frame carrying an identity hash and app data. */
class AnnounceFrame(
    val identityHash: ByteArray,
    val appData: ByteArray
) : Packet() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnounceFrame) return false
        if (!identityHash.contentEquals(other.identityHash)) return false
        if (!appData.contentEquals(other.appData)) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes the two content hashes with the multiplier 31, so frames that are equal under
        // equals always share a hash code.
        var result = identityHash.contentHashCode()
        result = 31 * result + appData.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Announce(identityHash=${identityHash.contentToString()}, appData=${appData.contentToString()})"
    }
}
