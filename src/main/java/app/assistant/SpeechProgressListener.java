package app.assistant;

import android.speech.tts.UtteranceProgressListener;

import app.map.TtsProgressListener;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final SpeechEngine player;

    public SpeechProgressListener(SpeechEngine speechEngine) {
        this.player = speechEngine;
    }

    /**
     * onDone and onError both move the queue on, so a failed utterance does not stall the rest.
     */
    @Override
    public final void onDone(String string) {
        SpeechEngine player = this.player;
        TtsProgressListener ttsProgressListener = player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onDone(string);
        }
        player.playNext();
    }

    @Override
    public final void onError(String string) {
        SpeechEngine player = this.player;
        TtsProgressListener ttsProgressListener = player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onError(string);
        }
        player.playNext();
    }

    /**
     * onStart only notifies the listener and never advances the queue.
     */
    @Override
    public final void onStart(String string) {
        TtsProgressListener ttsProgressListener = this.player.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onStart(string);
        }
    }
}
