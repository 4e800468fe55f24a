package app.assistant

/** Posted after the last chunk of a BLE write: goes on with the next queued message. */
class ResponseTask(private val owner: BleManager, private val kind: Int) : Runnable {
    override fun run() {
        owner.sendNext()
    }
}
