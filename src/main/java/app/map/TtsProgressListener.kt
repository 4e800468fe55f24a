package app.map

import android.speech.tts.UtteranceProgressListener
import com.example.mapfest2.MainActivity

class TtsProgressListener(
    private val activity: MainActivity
) : UtteranceProgressListener() {

    /**
     * Progress callbacks arrive off the main thread, so UI state is set through runOnUiThread.
     */
    override fun onStart(utteranceId: String?) {
        activity.runOnUiThread {
            if (activity.ttsEnabled) activity.isVoiceActive = true
        }
        // Utterances tagged "MOVE:lat,lng" move the camera when they start
        if (utteranceId != null && utteranceId.startsWith("MOVE:")) {
            // For example, "MOVE:52.52,13.40|LAST" yields ["52.52", "13.40"]; anything other than
            // exactly two parseable numbers is ignored.
            val parts = utteranceId.substringAfter("MOVE:").substringBefore("|").split(",")
            if (parts.size == 2) {
                val lat = parts[0].toDoubleOrNull()
                val lng = parts[1].toDoubleOrNull()
                if (lat != null && lng != null) {
                    activity.runOnUiThread {
                        // Move the camera to the given coordinates
                        activity.moveCamera(lat, lng)
                    }
                }
            }
        }
    }

    override fun onDone(utteranceId: String?) {
        // Reset listening state when the last segment finishes
        if (utteranceId == "LAST_SEGMENT" || (utteranceId != null && utteranceId.endsWith("|LAST"))) {
            activity.runOnUiThread {
                activity.isVoiceActive = false
                activity.isListening = false
            }
        }
    }

    // Reset listening state on error
    override fun onError(utteranceId: String?) {
        activity.runOnUiThread { activity.isVoiceActive = false; activity.isListening = false }
    }
}
