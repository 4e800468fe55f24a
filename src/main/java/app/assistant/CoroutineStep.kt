package app.assistant

import kotlinx.coroutines.CoroutineScope

/** Coroutine block launched for [FestivalGuide]; it completes without doing any work. */
class CoroutineStep(private val guide: FestivalGuide, private val holder: kotlin.jvm.internal.u_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
