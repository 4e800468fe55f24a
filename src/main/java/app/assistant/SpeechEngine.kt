/*
 * Speaks queued text requests one after another, either by fetching an mp3 clip from the OpenAI
 * speech endpoint or through the device TextToSpeech engine. enqueue adds a request and calls
 * playNext when nothing is speaking. playNext cleans the text and picks a path; the network path
 * runs on an IO scope and then switches to the main thread to play the clip or fall back to device
 * speech. The queue, the speaking flag, fetchJob and mediaPlayer are shared state, and the methods
 * that change the queue are synchronized. Device speech works only after onInit reports success.
 */
package app.assistant

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import app.map.TtsProgressListener
import com.example.mapfest2.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class SpeechEngine(private val activity: MainActivity, private val apiKey: String,
                   handler: Any?
) : TextToSpeech.OnInitListener {
    private val httpClient = OkHttpClient()
    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, so later requests can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * First in, first out: playNext always takes the request at index 0.
     */
    private val queue = ArrayList<SpeechRequest>()

    private var tts: TextToSpeech? = null
    /**
     * Set only by a successful onInit. Until then speakNow reports an error, and stop does not
     * touch the engine.
     */
    private var ttsReady = false
    /**
     * True from the moment playNext takes a request until the queue runs empty or stop is called.
     * enqueue starts playback only while it is false.
     */
    private var speaking = false
    /** The fetch of the clip being spoken through the remote API, while it runs. */
    private var fetchJob: Job? = null
    var listener: TtsProgressListener? = null
    var mediaPlayer: MediaPlayer? = null
    init {
        try {
            // The engine initialises asynchronously and calls onInit on this object when it is
            // done.
            tts = TextToSpeech(activity, this)
        } catch (e: Exception) {
            Log.w("HybridTTS", "Error initializing local TextToSpeech: ${e.message}")
        }

        Handler(Looper.getMainLooper()).post {
        }
    }

    @Synchronized
    fun playNext() {
        // Clearing the flag on an empty queue lets the next enqueue start playback again.
        if (queue.isEmpty()) { speaking = false; return }
        speaking = true
        val next = queue.removeAt(0)

        // Markdown-like symbols, including hyphens, become spaces, surrogate-pair characters are
        // removed, the listed words are respelled ignoring case, and whitespace is collapsed. For
        // example, "**Hi** 🎉 bass" becomes "Hi base".
        val clean = next.text
            .replace(Regex("[*_#~>`\\[\\](){}|\\\\-]"), " ")
            .replace(Regex("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+"), "")
            .replace(Regex("(?i)\\bbasspod\\b"), "BasePod")
            .replace(Regex("(?i)\\bbasshead\\b"), "Basehead")
            .replace(Regex("(?i)\\bbassheads\\b"), "Baseheads")
            .replace(Regex("(?i)\\bbass\\b"), "base")
            .replace(Regex("\\s+"), " ")
            .trim()

        // Voices containing "google", "local" or "free", or a blank key, skip the network and use the
        // device engine.
        if (apiKey.isNotBlank() && !isDeviceVoice) {
            // The job is kept so stop can cancel a fetch that is still running.
            fetchJob = scope.launch {
                var file: File? = null
                if (apiKey.isNotBlank()) {
                    try {
                        val ttsJson = JSONObject().apply {
                            put("model", "tts-1"); put("input", clean)
                            put("voice", if (voice.isNotBlank() && !voice.contains("google")) voice else "nova")
                        }
                        val ttsBody = ttsJson.toString().toRequestBody("application/json".toMediaType())
                        val ttsReq = Request.Builder().url("https://api.openai.com/v1/audio/speech")
                            .header("Authorization", "Bearer $apiKey").post(ttsBody).build()
                        val ttsRes = httpClient.newCall(ttsReq).execute()

                        // A non-2xx reply is logged and closed, and file stays null, so the text
                        // goes to the fallback below.
                        if (ttsRes.code in 200..299) {
                            // The timestamp gives each clip its own name in the cache directory.
                            val out = File(activity.cacheDir, "openai_tts_${System.currentTimeMillis()}.mp3")
                            file = out
                            ttsRes.body?.let { b -> FileOutputStream(out).use { f -> b.byteStream().use { it.copyTo(f) } } }
                        } else {
                            Log.w("HybridTTS", "OpenAI API Error: ${ttsRes.code} ${ttsRes.message}")
                            ttsRes.close()
                        }
                    } catch (e: Exception) { Log.w("HybridTTS", "OpenAI fetch exception: ${e.message}"); file = null }
                }
                // On the main thread, a fetched clip is handed to PlayFileCoroutine; without one,
                // the cleaned text goes to FallbackSpeakCoroutine.
                file?.let {
                    withContext(Dispatchers.Main) {
                        PlayFileCoroutine(this@SpeechEngine, it, next, null).invokeSuspend(Unit)
                    }
                } ?: withContext(Dispatchers.Main) {
                FallbackSpeakCoroutine(this@SpeechEngine, clean, next, null).invokeSuspend(Unit) }
            }
        } else {
            speakNow(clean, next.utteranceId)
        }
    }

    /**
     * Always stored in lower case by setVoice, so the substring checks in isDeviceVoice ignore
     * case.
     */
    private var voice = "nova"

    /** A device-style voice ("google", "free" or "local" in its name) is spoken by the device engine. */
    private val isDeviceVoice get() = voice.contains("google") || voice.contains("free") || voice.contains("local")

    fun setVoice(new: String) {
        voice = new.lowercase()
        if (isDeviceVoice) {
            chooseVoice()
        }
    }

    /**
     * First looks for an English voice whose name contains "neural" or "studio" in any case, or
     * "en-us-x-sfg". Failing that, it takes any voice with "en-us" in its name that needs no
     * network. If neither is found, the engine keeps its current voice. Pitch and rate are set
     * whenever the engine and its voice list exist.
     */
    fun chooseVoice() {
        val eng = tts ?: return
        val allVoices = eng.voices ?: return

        val enUsVoices = allVoices.filter { it.locale.language == Locale.US.language }

        val bestVoice = enUsVoices.firstOrNull {
            it.name.contains("neural", true) ||
                    it.name.contains("studio", true) ||
                    it.name.contains("en-us-x-sfg")
        } ?: allVoices.firstOrNull {
            it.name.contains("en-us", true) && !it.isNetworkConnectionRequired
        }

        if (bestVoice != null) {
            // If the engine rejects the voice, the exception is swallowed and the previous voice
            // stays.
            try { eng.voice = bestVoice } catch (e: Exception) { /* ignore */ }
        }

        eng.setPitch(1.02f)
        eng.setSpeechRate(0.95f)
    }

    @Synchronized
    fun enqueue(mode: Int, text: String, utteranceId: String) {
        // With QUEUE_FLUSH, whatever is playing stops and pending requests are dropped, so the new
        // text is the only entry. stop clears speaking, so playback starts at once.
        if (mode == TextToSpeech.QUEUE_FLUSH) { stop(); queue.clear() }
        queue.add(SpeechRequest(text, utteranceId))
        // While something is speaking, the request waits until playNext is called again.
        if (!speaking) playNext()
    }

    /**
     * The engine is told to flush because ordering is kept by this class's own queue. When the
     * engine is not ready, the request is reported as an error and skipped, and the next one is
     * tried.
     */
    fun speakNow(text: String, utteranceId: String) {
        if (ttsReady && tts != null) {
            listener?.onStart(utteranceId)
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        } else {
            listener?.onError(utteranceId)
            playNext()
        }
    }

    @Synchronized
    fun stop() {
        // A clip still being fetched is dropped too, so it is never played after this stop.
        fetchJob?.cancel()
        // The player is cleared so a stopped player is never reused; exceptions are swallowed so
        // the engine stop below still runs.
        try { mediaPlayer?.stop(); mediaPlayer?.release(); mediaPlayer = null } catch (e: Exception) { }
        try { if (ttsReady) tts?.stop() } catch (e: Exception) { }
        speaking = false
    }

    /**
     * Any status other than SUCCESS leaves ttsReady false, so every device-speech request ends in
     * onError.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true
            chooseVoice()
            tts?.setOnUtteranceProgressListener(SpeechProgressListener(this))
        }
    }

}
