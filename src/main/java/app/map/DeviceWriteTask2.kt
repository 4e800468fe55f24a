package app.map

import com.example.mapfest2.MainActivity

class DeviceWriteTask2(
    private val activity: MainActivity,
    private val powerFrame: ByteArray,
    private val saveFrame: ByteArray,
    private val frequencyHz: Long,
    private val spreadingFactor: Byte,
    private val codingRate: Byte,
    private val txPower: Byte
) : Runnable {
    /**
     * The frame goes to every connected link, both serial and BLE.
     */
    override fun run() {
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.send(powerFrame)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(powerFrame)
        }
        // Send the follow-up frame shortly afterwards
        activity.handler.postDelayed(
            RadioConfigSender(activity, saveFrame, frequencyHz, spreadingFactor, codingRate, txPower),
            150L
        )
    }
}
