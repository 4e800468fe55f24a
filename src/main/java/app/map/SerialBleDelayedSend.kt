package app.map

import com.example.mapfest2.MainActivity

/**
 * Writes [dataA] to the Heltec over serial and BLE, whichever is connected,
 * then posts a [DeviceWriteTask] with the remaining payloads 150 ms later.
 */
class SerialBleDelayedSend(
    private val activity: MainActivity,
    private val dataA: ByteArray,
    private val dataB: ByteArray,
    private val dataC: ByteArray,
    private val dataD: ByteArray,
    private val delayMs: Long,
    private val flagA: Byte,
    private val flagB: Byte,
    private val flagC: Byte,
) : Runnable {
    override fun run() {
        // Both links are checked independently, so dataA may go out twice or not at all.
        if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(dataA)
        if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(dataA)

        // delayMs is only forwarded to DeviceWriteTask. The delay before that task is always a
        // fixed 150 ms.
        activity.handler.postDelayed(
            DeviceWriteTask(
                activity,
                dataB,
                dataC,
                dataD,
                delayMs,
                flagA,
                flagB,
                flagC,
            ),
            150
        )
    }
}
