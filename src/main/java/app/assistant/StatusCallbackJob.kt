package app.assistant

/**
 * Reports a status code to the owner's current callback when run.
 */
class StatusCallbackJob(
	val owner: AppUpdateManager, val code: Int, val elapsed: Long, val timestamp: Long) {
	fun run() {
		// The callback is read at run time, and a null callback makes this a no-op.
		val callback = owner.statusCallback ?: return
		callback.invoke(code, elapsed, timestamp)
	}
}
