/*
 * Transport contract: a name, connection state, outgoing bytes and a listener for incoming frames.
 */
package app.mesh

/** One link to the radio board (BLE or USB) that the Reticulum service sends over and hears from. */
interface Peer {
    fun getName(): String
    fun isConnected(): Boolean
    fun send(data: ByteArray)
    fun setFrameListener(f: PacketReceiver)
}
