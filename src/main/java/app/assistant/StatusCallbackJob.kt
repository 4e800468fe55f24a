package app.assistant

import app.map.UiEventHandler
import kotlin.jvm.internal.Ref

/**
 * Reports a status code to the owner's current callback when run.
 */
class StatusCallbackJob(
	val owner: AppUpdateManager, val code: Int, val elapsed: Ref.LongRef, val timestamp: Long) {
	fun run() {
		// The callback is read at run time, and a null callback makes this a no-op.
		val callback: UiEventHandler = owner.statusCallback ?: return
		// elapsed is a shared reference, so its value at run time is passed, not the value at
		// construction.
		callback.invoke(code, elapsed.element, timestamp)
	}
}
