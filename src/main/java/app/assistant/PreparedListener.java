/*
 * MediaPlayer prepared hook for one utterance. It reports the start to the engine's listener, if
 * one is set, then starts playback.
 */
package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SpeechEngine engine;
    public final String utteranceId;
    public final MediaPlayer mediaPlayer;

    public PreparedListener(SpeechEngine speechEngine, String utteranceId, MediaPlayer mediaPlayer) {
        this.engine = speechEngine;
        this.utteranceId = utteranceId;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        TtsProgressListener ttsProgressListener = this.engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onStart(this.utteranceId);
        }
        // Starts the player captured at construction rather than the callback's argument, so this
        // listener must be set on that same player.
        this.mediaPlayer.start();
    }
}
