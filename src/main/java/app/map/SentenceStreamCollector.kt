/*
 * Implements a FlowCollector with three behaviours, picked by kind, and keeps their state in
 * untyped fields that emit casts for each kind. Kind 0 adds streamed text to two shared refs,
 * shows each chunk on the UI thread and queues finished sentences for speech. Kind 1 drops items
 * while a predicate holds, using a shared flag. Kind 2, built by the secondary constructor, passes
 * items to a downstream collector inside another context through withContextUndispatched. If the
 * fields do not match the kind, emit throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.map

import com.example.mapfest2.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Flow collector shared by several flows; [kind] selects the behaviour:
 *  - `0`: appends streamed chat text and speaks every completed sentence.
 *  - `1`: drops values while the predicate holds, then forwards everything.
 *  - `2`: emits downstream inside the given coroutine context.
 */
class SentenceStreamCollector(
    val value: Any,
    val output: Any?,
    val context: Any?,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * Puts the context into value, its thread context elements (worked out once) into output, and
     * a lambda that forwards to downstream into context.
     */
    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) : this(
        emitContext,
        threadContextElements(emitContext),
        kotlin.run {
            val emitRef: suspend (Any?) -> Unit = { downstream.emit(it) }
            emitRef
        },
        2
    )

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(item: Any?) {
    when (kind) {
        0 -> {
            val chunk = item as String
            val fullText = value as Ref.ObjectRef<String>
            fullText.element = fullText.element + chunk
            val pending = output as Ref.ObjectRef<String>
            pending.element = pending.element + chunk
            val activity = context as MainActivity
            activity.runOnUiThread { activity.appendAssistantChunk(chunk) }
            if (activity.ttsEnabled) {
                // The buffer is split only when a chunk ends a sentence, so speech waits for
                // sentence ends.
                if (chunk.endsWith(".") || chunk.endsWith("!") || chunk.endsWith("?")) {
                    // The split happens at whitespace after . ! or ?, and the punctuation is kept.
                    // "Hi there. How are" followed by "you?" gives ["Hi there.", "How are you?"].
                    // The first part is spoken; the last stays buffered because it has no
                    // whitespace after it.
                    val sentences: List<String> = Regex("(?<=[.!?])\\s+").split(pending.element)
                    if (sentences.size > 1) {
                        // The last part may still be incomplete, so it stays buffered.
                        for (index in 0 until sentences.size - 1) {
                            val cleaned: String = MainActivity.stripMarkup(sentences[index])
                            // Text left empty after markup is removed is skipped, and each queued
                            // sentence gets an id taken from the current time.
                            if (cleaned.isNotEmpty()) activity.ttsHelper.enqueue(1, cleaned, "SENT_STREAM_${System.currentTimeMillis()}")
                        }
                        pending.element = sentences.last()
                    }
                }
            }
        }
        1 -> {
            val matched = value as Ref.BooleanRef
            val downstream = output as FlowCollector<Any?>
            // Once the predicate first returns false, the flag stays set and the predicate is
            // never called again.
            if (matched.element) {
                downstream.emit(item)
            } else if (!((context as suspend (Any?) -> Any?)(item) as Boolean)) {
                matched.element = true
                downstream.emit(item)
            }
        }
        else -> {
            // Emits the item with value as the context and output as the thread context elements.
            withContextUndispatched(value as CoroutineContext, item, output!!, context as suspend (Any?) -> Unit)
        }
    }
    }
}
