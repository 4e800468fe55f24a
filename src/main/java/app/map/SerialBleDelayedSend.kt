package app.map

import com.example.mapfest2.MainActivity

/**
 * Writes [bwFrame] to the Heltec over serial and BLE, whichever is connected,
 * then posts a [DeviceWriteTask] with the remaining frames 150 ms later.
 */
class SerialBleDelayedSend(
    private val activity: MainActivity,
    private val bwFrame: ByteArray,
    private val crFrame: ByteArray,
    private val powerFrame: ByteArray,
    private val saveFrame: ByteArray,
    private val frequencyHz: Long,
    private val spreadingFactor: Byte,
    private val codingRate: Byte,
    private val txPower: Byte,
) : Runnable {
    override fun run() {
        // Both links are checked independently, so bwFrame may go out twice or not at all.
        if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(bwFrame)
        if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(bwFrame)

        // frequencyHz is only forwarded to DeviceWriteTask. The delay before that task is always a
        // fixed 150 ms.
        activity.handler.postDelayed(
            DeviceWriteTask(
                activity,
                crFrame,
                powerFrame,
                saveFrame,
                frequencyHz,
                spreadingFactor,
                codingRate,
                txPower,
            ),
            150
        )
    }
}
