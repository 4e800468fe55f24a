/*
 * Answers one user question through the shared model and wraps the reply in a GeminiResponse. It
 * first refuses while the shared cooldown runs, then checks the spark quota, then builds the
 * system prompt, appends the question and makes up to two attempts. Sparks are consumed only after
 * a call returns. A rate-limit error starts a one-minute shared cooldown and returns at once; any
 * other error is shown, logged and followed by a wait before the next attempt.
 */
package app.assistant

import android.util.Log
import app.kml.KmlFileData
import app.kml.PointData
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AskGuruTask(
    private val sparkQuota: AccessManager?,
    private val quotaKey: String?,
    private val geminiHelper: GeminiHelper,
    private val location: LatLng?,
    private val festivalData: KmlFileData?,
    private val chatHistory: List<String>?,
    private val favorites: List<PointData>?,
    private val friendLocations: List<Pair<String, LatLng>>?,
    private val context: String,
    private val locale: String,
    private val rallyPoint: LatLng?,
    private val cityName: String?,
    private val scheduleData: String?,
    private val userQuestion: String
) {
    suspend fun run(): GeminiResponse {
        val now = System.currentTimeMillis()
        // The cooldown is shared through GeminiHelper, so one rate-limited request blocks every
        // later one until the deadline. Integer division rounds down: 45,900 ms left reads as 45
        // seconds.
        if (GeminiHelper.isCooldownActive && now < GeminiHelper.cooldownUntil) {
            val secondsRemaining = ((GeminiHelper.cooldownUntil - now) / 1000).toInt()
            return GeminiResponse("The AI Assistant is cooling down. Ready in $secondsRemaining seconds.")
        }
        // Reaching this line means no cooldown is running or its deadline has passed, so the flag
        // is cleared for later callers.
        GeminiHelper.isCooldownActive = false

        if (sparkQuota != null) {
            val hasQuota = sparkQuota.hasAccess(quotaKey, 1000L)
            if (!hasQuota) {
                val storeUrl = sparkQuota.sparksStoreUrl()
                return GeminiResponse("You've used all your AI Sparks! Top up or unlock an unlimited festival pass on our store: $storeUrl")
            }
        }

        var errorMessage = ""
        // There are two attempts, 0 and 1, and the loop ends early on success or on a rate limit.
        for (attempt in 0..1) {
            try {
                val prompt = geminiHelper.buildSystemPrompt(location, festivalData, null, null, quotaKey, friendLocations, rallyPoint, scheduleData) + "\n\nUser Question:" + " " + userQuestion
                val response = geminiHelper.model.generateContent(prompt)
                // A reply with no text still counts as success, so it consumes sparks and returns
                // this placeholder.
                val result = response.text ?: "The Guru is deep in thought. Try asking again."
                sparkQuota?.consumeSparks()
                return GeminiResponse(result)
            } catch (e: Exception) {
                val msg = e.message ?: "Unknown Error"
                errorMessage = msg
                Log.e("GeminiHelper", "Request failed: $msg", e)
                // showError is dispatched to the main thread, and the request waits for it before
                // continuing.
                withContext(Dispatchers.Main) {
                    geminiHelper.showError(errorMessage)
                }
                DebugLog.addLog("Gemini Error: $errorMessage")

                // Rate limiting puts the assistant into a one-minute cooldown instead of retrying
                if (errorMessage.contains("429") || errorMessage.contains("RESOURCE_EXHAUSTED")) {
                    GeminiHelper.isCooldownActive = true
                    GeminiHelper.cooldownUntil = System.currentTimeMillis() + 60000L
                    return GeminiResponse(geminiHelper.describeError(errorMessage))
                }
                // The wait is 3,000 ms after attempt 0 and 6,000 ms after attempt 1, so a second
                // ordinary failure still waits before falling through.
                delay((attempt + 1) * 3000L)
            }
        }

        // errorMessage holds the message from the last failed attempt.
        return GeminiResponse(geminiHelper.describeError(errorMessage))
    }
}
