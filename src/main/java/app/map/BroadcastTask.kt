/*
 * Sends sfFrame to each Heltec link that is connected, over serial, BLE or both. It then posts a
 * SerialBleDelayedSend on the activity's handler 150 ms later, carrying the remaining frames and
 * the numeric settings.
 */
package app.map

import com.example.mapfest2.MainActivity

class BroadcastTask(
    private val activity: MainActivity,
    private val sfFrame: ByteArray,
    private val bwFrame: ByteArray,
    private val crFrame: ByteArray,
    private val powerFrame: ByteArray,
    private val saveFrame: ByteArray,
    private val frequencyHz: Long,
    private val spreadingFactor: Byte,
    private val codingRate: Byte,
    private val txPower: Byte
) : Runnable {
    override fun run() {
        // Each link is checked on its own, so the frame goes to both, one or neither of them.
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(sfFrame)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(sfFrame)
        }

        // Send the follow-up frames after a short delay
        activity.handler.postDelayed(SerialBleDelayedSend(
            activity, bwFrame, crFrame, powerFrame, saveFrame, frequencyHz, spreadingFactor, codingRate, txPower
        ), 150L)
    }
}
