package app.assistant;

import android.media.MediaPlayer;

import app.map.TtsProgressListener;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SpeechEngine player;
    public final String utteranceId;

    public CompletionListener(SpeechEngine speechEngine, String string) {
        this.player = speechEngine;
        this.utteranceId = string;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SpeechEngine player = this.player;
        TtsProgressListener ttsProgressListener = player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onDone(this.utteranceId);
        }
        // playNext runs even when there is no listener, so the queue moves on after every clip.
        player.playNext();
    }
}
