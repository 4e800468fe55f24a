/*
 * Defines a suspend function object that holds a GeminiHelper and a shared object reference.
 */
package app.assistant

import kotlinx.coroutines.CoroutineScope

/** Coroutine block launched for [GeminiHelper]; it completes without doing any work. */
class CoroutineStep(private val guide: GeminiHelper, private val holder: kotlin.jvm.internal.Ref.ObjectRef<*>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
