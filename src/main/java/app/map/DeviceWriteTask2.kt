package app.map

import com.example.mapfest2.MainActivity

class DeviceWriteTask2(
    private val activity: MainActivity,
    private val packet: ByteArray,
    private val nextPacket: ByteArray,
    private val sequence: Long,
    private val firstByte: Byte,
    private val secondByte: Byte,
    private val thirdByte: Byte
) : Runnable {
    /**
     * The packet goes to every connected link, both serial and BLE.
     */
    override fun run() {
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.send(packet)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(packet)
        }
        // Send the follow-up packet shortly afterwards
        activity.handler.postDelayed(
            RadioConfigSender(activity, nextPacket, sequence, firstByte, secondByte, thirdByte),
            150L
        )
    }
}
