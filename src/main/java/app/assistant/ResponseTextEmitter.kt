package app.assistant

import com.google.firebase.ai.type.GenerateContentResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a collector. Mode 0 turns each response chunk into its text and drops chunks with no text.
 */
class ResponseTextEmitter(
    private val collector: FlowCollector<Any?>,
    private val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val text = (value as GenerateContentResponse).text
                if (text != null) {
                    collector.emit(text)
                }
            }
        }
    }
}
