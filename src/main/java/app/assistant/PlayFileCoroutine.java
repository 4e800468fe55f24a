/*
 * Plays an audio file through a new MediaPlayer that replaces the engine's current one. create
 * copies the engine, file and request into a new instance for the given continuation, and invoke
 * creates that instance and runs its body at once. The body releases the old player and attaches
 * prepared, completion and error listeners keyed by the request's utterance id. It then starts
 * asynchronous preparation and stores the new player on the engine. Any exception during setup is
 * logged, reported as an error to the engine's listener if one is set, and followed by playNext.
 */
package app.assistant;

import android.media.MediaPlayer;

import java.io.File;

import android.util.Log;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.map.TtsProgressListener;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

public final class PlayFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File audioFile;
    public final SpeechEngine engine;
    public final SpeechRequest request;

    public PlayFileCoroutine(SpeechEngine engine, File file, SpeechRequest request, Continuation continuation) {
        super(2, continuation);
        this.engine = engine;
        this.audioFile = file;
        this.request = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        File file = this.audioFile;
        SpeechRequest request = this.request;
        return new PlayFileCoroutine(this.engine, file, request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        PlayFileCoroutine playFileCoroutine = (PlayFileCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        playFileCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        File audioFile = this.audioFile;
        String utteranceId = this.request.getUtteranceId();
        SpeechEngine engine = this.engine;
        // Released again when its setup fails, since the engine never adopts it then.
        MediaPlayer created = null;
        try {
            MediaPlayer mediaPlayer = engine.getMediaPlayer();
            if (mediaPlayer != null) {
                // The old player is released before the new one is built, but the engine keeps its
                // reference until setMediaPlayer runs below.
                mediaPlayer.release();
            }
            MediaPlayer nextPlayer = new MediaPlayer();
            created = nextPlayer;
            String path = audioFile.getAbsolutePath();
            nextPlayer.setDataSource(path);
            nextPlayer.setOnPreparedListener(new PreparedListener(engine, utteranceId, nextPlayer));
            nextPlayer.setOnCompletionListener(new CompletionListener(engine, utteranceId));
            nextPlayer.setOnErrorListener(new ErrorListener(engine, utteranceId));
            // prepareAsync returns at once, and the outcome arrives later through PreparedListener
            // or ErrorListener. PreparedListener is given nextPlayer directly rather than reading
            // it from the engine.
            nextPlayer.prepareAsync();
            // The player is stored only after every setup call has succeeded. If setDataSource
            // throws, for example, the new player is never stored and the catch block releases it.
            engine.setMediaPlayer(nextPlayer);
        } catch (Exception e) {
            Log.w("HybridTTS", "MediaPlayer error: " + e.getMessage());
            if (created != null) {
                created.release();
            }
            TtsProgressListener listener = engine.getListener();
            if (listener != null) {
                listener.onError(utteranceId);
            }
            engine.playNext();
        }
        return Unit.INSTANCE;
    }
}
