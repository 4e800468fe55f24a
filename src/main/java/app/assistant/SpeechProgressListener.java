/*
 * Passes text-to-speech progress events on to the engine's listener. Done and error both report to
 * that listener, if one is set, then call playNext so the queue keeps moving; start only reports.
 */
package app.assistant;

import android.speech.tts.UtteranceProgressListener;

import app.map.TtsProgressListener;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final SpeechEngine engine;

    public SpeechProgressListener(SpeechEngine speechEngine) {
        this.engine = speechEngine;
    }

    @Override
    public final void onDone(String utteranceId) {
        SpeechEngine engine = this.engine;
        TtsProgressListener ttsProgressListener = engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onDone(utteranceId);
        }
        // playNext runs whether or not a listener is set.
        engine.playNext();
    }

    @Override
    public final void onError(String utteranceId) {
        SpeechEngine engine = this.engine;
        TtsProgressListener ttsProgressListener = engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onError(utteranceId);
        }
        engine.playNext();
    }

    @Override
    public final void onStart(String utteranceId) {
        // Start does not advance the queue; only done or error does.
        TtsProgressListener ttsProgressListener = this.engine.getListener();
        if (ttsProgressListener != null) {
            ttsProgressListener.onStart(utteranceId);
        }
    }
}
