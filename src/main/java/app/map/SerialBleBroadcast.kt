package app.map

import com.example.mapfest2.MainActivity

/**
 * Writes [sfFrame] to the Heltec over serial and BLE, whichever is connected,
 * then posts a [ChatUpdateRunnable] with the remaining payloads 100 ms later.
 */
class SerialBleBroadcast(
    private val activity: MainActivity,
    private val sfFrame: ByteArray,
    private val bwFrame: ByteArray,
    private val crFrame: ByteArray,
    private val powerFrame: ByteArray,
    private val saveFrame: ByteArray
) : Runnable {
    override fun run() {
        // Each link is checked on its own. With both connected, sfFrame is written once to each.
        // With neither connected, sfFrame is dropped.
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(sfFrame)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(sfFrame)
        }
        // The rest is posted 100 ms later whether or not sfFrame was written.
        activity.handler.postDelayed(ChatUpdateRunnable(activity, bwFrame, crFrame, powerFrame, saveFrame), 100L)
    }
}
