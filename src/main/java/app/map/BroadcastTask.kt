package app.map

import com.example.mapfest2.MainActivity

/**
 * Writes one frame to every connected transport, then schedules the follow-up frames.
 */
class BroadcastTask(
    private val activity: MainActivity,
    private val encodedFrame: ByteArray,
    private val header: ByteArray,
    private val meta1: ByteArray,
    private val meta2: ByteArray,
    private val meta3: ByteArray,
    private val version: Long,
    private val rcsEncrypted: Byte,
    private val rcsReliable: Byte,
    private val reticulumResponse: Byte
) : Runnable {
    /**
     * The follow-up is posted 150 ms later even when neither transport is connected.
     */
    override fun run() {
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(encodedFrame)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(encodedFrame)
        }

        // Send the follow-up frames after a short delay
        activity.handler.postDelayed(SerialBleDelayedSend(
            activity, header, meta1, meta2, meta3, version, rcsEncrypted, rcsReliable, reticulumResponse
        ), 150L)
    }
}
