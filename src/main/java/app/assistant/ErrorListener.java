/*
 * MediaPlayer error hook for one utterance. It reports the error to the engine's listener, if one
 * is set, then moves the engine on to the next item.
 */
package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final SpeechEngine engine;
    public final String utteranceId;

    public ErrorListener(SpeechEngine speechEngine, String utteranceId) {
        this.engine = speechEngine;
        this.utteranceId = utteranceId;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SpeechEngine engine = this.engine;
        TtsProgressListener ttsProgressListener = engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onError(this.utteranceId);
        }
        engine.playNext();
        // Returning true marks the error as handled, so MediaPlayer does not call its
        // OnCompletionListener for this error.
        return true;
    }
}
