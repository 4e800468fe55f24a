/*
 * Suspends in 500 ms steps while host.activity reports busy, then calls onDone once.
 */
package app.assistant

import app.serialization.LazyInitializer
import kotlinx.coroutines.delay

internal class PollWaitCoroutine(private val host: MapTourController, private val onDone: LazyInitializer) {

    suspend fun run() {
        while (host.activity.isBusy()) {
            delay(500)
        }

        onDone()
    }
}
