/*
 * Wraps one MllPacket and delegates equality, hashing and text form to it, so two wrappers match
 * exactly when their inner packets do.
 */
package app.assistant

import app.protocol.Packet

/** MLL wrapper around another MLL packet. */
class PacketWrapper(val packet: MllPacket) : Packet() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PacketWrapper) return false

        if (packet != other.packet) return false

        return true
    }

    override fun hashCode(): Int {
        return packet.hashCode()
    }

    override fun toString(): String {
        return "Mll(packet=$packet)"
    }
}
