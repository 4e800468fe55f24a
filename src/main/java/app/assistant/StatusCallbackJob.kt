package app.assistant

/**
 * Reports the download progress to the owner's current callback when run.
 */
class StatusCallbackJob(
	val owner: AppUpdateManager, val percent: Int, val bytesRead: Long, val totalBytes: Long) {
	fun run() {
		// The callback is read at run time, and a null callback makes this a no-op.
		val callback = owner.statusCallback ?: return
		callback.invoke(percent, bytesRead, totalBytes)
	}
}
