/*
 * Wraps a downstream collector and adapts each upstream value before forwarding it. Mode 0
 * forwards each model response's text. Any other mode treats the value as a state object: it
 * rethrows the state's stored failure, forwards its payload, or throws for any unexpected state.
 */
package app.assistant

import com.google.firebase.ai.type.GenerateContentResponse
import kotlinx.coroutines.flow.FlowCollector

class ResponseTextEmitter(
    private val collector: FlowCollector<Any?>,
    private val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val text = (value as GenerateContentResponse).text
                // Chunks without text are dropped, so the downstream collector only ever receives
                // strings.
                if (text != null) {
                    collector.emit(text)
                }
            }
            else -> {
                val state = value as X.l0_2
                if (state is X.d0_2) {
                    throw state.b
                }
                if (state !is X.d_2) {
                    if (state is X.b0_2 || state is X.m0_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw NoWhenBranchMatchedException()
                }
                collector.emit(state.b)
            }
        }
    }
}
