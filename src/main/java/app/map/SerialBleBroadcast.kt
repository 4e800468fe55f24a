package app.map

import com.example.mapfest2.MainActivity

/**
 * Writes [dataA] to the Heltec over serial and BLE, whichever is connected,
 * then posts a [ChatUpdateRunnable] with the remaining payloads 100 ms later.
 */
class SerialBleBroadcast(
    private val activity: MainActivity,
    private val dataA: ByteArray,
    private val dataB: ByteArray,
    private val dataC: ByteArray,
    private val dataD: ByteArray,
    private val dataE: ByteArray
) : Runnable {
    override fun run() {
        // Each link is checked on its own. With both connected, dataA is written once to each.
        // With neither connected, dataA is dropped.
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(dataA)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(dataA)
        }
        // The rest is posted 100 ms later whether or not dataA was written.
        activity.handler.postDelayed(ChatUpdateRunnable(activity, dataB, dataC, dataD, dataE), 100L)
    }
}
