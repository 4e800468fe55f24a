package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SpeechEngine player;
    public final String text;
    public final MediaPlayer mediaPlayer;

    public PreparedListener(SpeechEngine speechEngine, String string, MediaPlayer mediaPlayer) {
        this.player = speechEngine;
        this.text = string;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The listener hears onStart before playback begins. Without a listener, playback still
        // starts.
        TtsProgressListener ttsProgressListener = this.player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onStart(this.text);
        }
        // Starts the player captured at construction, not the one passed to this callback.
        this.mediaPlayer.start();
    }
}
