package app.map

import com.example.mapfest2.MainActivity

/**
 * Sends the first payload on every connected link, then posts the follow-up task with the second
 * payload to run 150 ms later.
 */
class DeviceWriteTask(
    private val activity: MainActivity,
    private val cmdPayload: ByteArray,
    private val cmdPayload2: ByteArray,
    private val cmdData: ByteArray,
    private val cmdTimeoutMs: Long,
    private val cmdTech: Byte,
    private val cmdOp: Byte,
    private val cmdFlags: Byte
) : Runnable {
    override fun run() {
        if (activity.heltecSerialManager.isConnected()) {
            activity.heltecSerialManager.write(cmdPayload)
        }
        if (activity.heltecBleManager.isConnected()) {
            activity.heltecBleManager.send(cmdPayload)
        }
        activity.handler.postDelayed(
            DeviceWriteTask2(activity, cmdPayload2, cmdData, cmdTimeoutMs, cmdTech, cmdOp, cmdFlags),
            150
        )
    }
}
