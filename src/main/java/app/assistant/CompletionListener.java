/*
 * MediaPlayer completion hook for one queued utterance. It reports the utterance as done to the
 * engine's listener, if one is set, and then asks the engine to play the next item.
 */
package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SpeechEngine engine;
    public final String utteranceId;

    public CompletionListener(SpeechEngine speechEngine, String utteranceId) {
        this.engine = speechEngine;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SpeechEngine engine = this.engine;
        TtsProgressListener ttsProgressListener = engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onDone(this.utteranceId);
        }
        engine.playNext();
    }
}
