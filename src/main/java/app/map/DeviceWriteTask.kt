package app.map

import com.example.mapfest2.MainActivity

/**
 * Sends the first frame on every connected link, then posts the follow-up task with the second
 * frame to run 150 ms later.
 */
class DeviceWriteTask(
    private val activity: MainActivity,
    private val crFrame: ByteArray,
    private val powerFrame: ByteArray,
    private val saveFrame: ByteArray,
    private val frequencyHz: Long,
    private val spreadingFactor: Byte,
    private val codingRate: Byte,
    private val txPower: Byte
) : Runnable {
    override fun run() {
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(crFrame)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(crFrame)
        }
        activity.handler.postDelayed(
            DeviceWriteTask2(activity, powerFrame, saveFrame, frequencyHz, spreadingFactor, codingRate, txPower),
            150
        )
    }
}
