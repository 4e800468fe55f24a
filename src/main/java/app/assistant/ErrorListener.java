package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final SpeechEngine player;
    public final String utteranceId;

    public ErrorListener(SpeechEngine speechEngine, String string) {
        this.player = speechEngine;
        this.utteranceId = string;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int n, int n2) {
        SpeechEngine player = this.player;
        TtsProgressListener ttsProgressListener = player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onError(this.utteranceId);
        }
        player.playNext();
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener. That keeps playNext from running twice.
        return true;
    }
}
