/*
 * A suspend lambda that logs a warning under the tag HybridTTS that the remote fetch failed, then
 * speaks the captured text through the local engine. create copies the captured engine, text and
 * request into a fresh instance bound to the given continuation. invoke builds that instance, runs
 * its body at once and returns Unit. The body has no suspension point, so the hand-off to speakNow
 * finishes in a single call.
 */
package app.assistant;

import android.util.Log;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

public final class FallbackSpeakCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String spokenText;
    public final SpeechEngine engine;
    public final SpeechRequest request;

    public FallbackSpeakCoroutine(SpeechEngine engine, String spokenText, SpeechRequest request, Continuation continuation) {
        super(2, continuation);
        this.engine = engine;
        this.spokenText = spokenText;
        this.request = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String spokenText = this.spokenText;
        SpeechRequest request = this.request;
        return new FallbackSpeakCoroutine(this.engine, spokenText, request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        FallbackSpeakCoroutine fallbackSpeakCoroutine = (FallbackSpeakCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        fallbackSpeakCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed result holds a failure, so in that case speakNow is never
        // reached.
        ResultKt.throwOnFailure(result);
        Log.w("HybridTTS", "OpenAI fetch failed or offline; falling back to local Google Neural TTS");
        SpeechRequest request = this.request;
        // Only the utterance id is read from the request; the words spoken are the captured
        // spokenText.
        String utteranceId = request.getUtteranceId();
        this.engine.speakNow(this.spokenText, utteranceId);
        return Unit.INSTANCE;
    }
}
