/*
 * Asks the backup model to read one or two photos together with a text prompt, and returns the
 * answer as a GeminiResponse. It respects the shared cooldown but never sets it. It makes up to
 * two attempts. Rate-limit and deadline errors wait 3 and then 6 seconds. Any other error returns
 * a busy message immediately.
 */
package app.assistant

import android.graphics.Bitmap
import android.util.Log
import app.kml.KmlFileData
import app.kml.KmlFolder
import app.kml.PointData
import com.google.firebase.ai.type.content
import kotlinx.coroutines.delay

class VisualGuruTask(
    private val festivalData: KmlFileData?,
    private val prompt: String,
    private val geminiHelper: GeminiHelper,
    private val photo: Bitmap,
    private val secondaryPhoto: Bitmap?
) {
    suspend fun run(): GeminiResponse {
        if (GeminiHelper.isCooldownActive && System.currentTimeMillis() < GeminiHelper.cooldownUntil) {
            return GeminiResponse("Visual Guru is cooling down.")
        }

        var result: String? = null
        for (attempt in 0..1) {
            try {
                // Prepare the landmark list for context
                val pointList = mutableListOf<PointData>()
                if (festivalData != null) {
                    // The festival folder tree is flattened into pointList by collectItems,
                    // starting at the root folder.
                    collectItems(festivalData.rootFolder, pointList)
                }
                val available = pointList.map { "${it.name} (${it.category})" }.take(50).joinToString(", ")

                val buildAction = ContentBuildAction(geminiHelper, photo, secondaryPhoto, prompt, 0)
                // The builder lambda hands the content builder to ContentBuildAction, which adds
                // the images and the prompt.
                val content = content { buildAction(this) }
                val backupModel = geminiHelper.backupModel
                val response = backupModel.generateContent(content)
                // A reply with no text still counts as success and ends the loop with this
                // placeholder.
                result = response.text ?: "I identify the scene, but no specific landmarks."
                break
            } catch (e: Exception) {
                val msg = e.message ?: ""
                Log.e("GeminiHelper", "Visual Fix Error: $msg", e)
                DebugLog.addLog("Visual Fix Error: $msg")
                if (msg.contains("429") || msg.contains("RESOURCE_EXHAUSTED") || msg.contains("deadline", ignoreCase = true)) {
                    delay((attempt + 1) * 3000L)
                } else {
                    return GeminiResponse("Visual Guru is busy. Try again in 10 seconds.")
                }
            }
        }
        // A null result here means both attempts failed with retryable errors.
        if (result == null) {
            result = "The Visual Guru is meditating. Give him a moment."
        }
        return GeminiResponse(result)
    }

    /**
     * Adds this folder's placemarks before descending into each child folder, so parent points
     * come before their children's points. The recursion is as deep as the folders are nested.
     */
    fun collectItems(folder: KmlFolder, all: MutableList<PointData>) {
        all.addAll(folder.placemarks)
        folder.folders.forEach { child -> collectItems(child, all) }
    }
}
