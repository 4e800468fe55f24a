/*
 * Wraps two Firebase AI generative models and builds the long instruction prompt sent with each
 * question. buildSystemPrompt merges several inputs into one string: map placemarks near the user,
 * a stage list, friend positions, the rally point, a bundled policy asset, chat history and
 * schedule text. generateReply and describeImages switch to the IO dispatcher, hand the work to
 * AskGuruTask and VisualGuruTask, and return their GeminiResponse. Cooldown state lives in the
 * companion object, so every instance shares it. The Context is needed for the asset read and for
 * showing error toasts.
 */
package app.assistant

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import app.kml.KmlFileData
import app.kml.KmlFolder
import app.kml.PointData
import app.kml.PolylineData
import app.geo.GeoDistance
import app.schedule.FestivalRegistry
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.Firebase
import com.google.firebase.ai.ai
import com.google.firebase.ai.type.GenerativeBackend
import com.google.firebase.ai.type.HarmBlockThreshold
import com.google.firebase.ai.type.HarmCategory
import com.google.firebase.ai.type.RequestOptions
import com.google.firebase.ai.type.SafetySetting
import com.google.firebase.ai.type.content
import com.google.firebase.ai.type.generationConfig
import com.google.firebase.ai.GenerativeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeminiHelper(private val context: Context) {
    companion object {
        /**
         * Held in the companion object, so all GeminiHelper instances read and write the same
         * cooldown values.
         */
        var cooldownUntil: Long = 0L
        var isCooldownActive: Boolean = false
    }

    /**
     * Both models are built in init with the same config, safety settings and request options,
     * each from its own Firebase.ai call.
     */
    internal val model: GenerativeModel
    internal val backupModel: GenerativeModel
    
    /**
     * The one list is passed to both models, so a change here affects the primary and backup model
     * alike.
     */
    private val safetySettings = listOf(
        SafetySetting(HarmCategory.HARASSMENT, HarmBlockThreshold.NONE),
        SafetySetting(HarmCategory.HATE_SPEECH, HarmBlockThreshold.NONE),
        SafetySetting(HarmCategory.SEXUALLY_EXPLICIT, HarmBlockThreshold.NONE),
        SafetySetting(HarmCategory.DANGEROUS_CONTENT, HarmBlockThreshold.NONE)
    )

    init {
        val config = generationConfig {
            // Caps each reply at 256 output tokens, which keeps answers short alongside the
            // prompt's two-to-three-sentence rule.
            maxOutputTokens = 256
        }

        // Request timeout of 180 000 ms (three minutes) for every call made through either model.
        val options = RequestOptions(180_000L)

        val ai = Firebase.ai(backend = GenerativeBackend.googleAI())
        model = ai.generativeModel(
            modelName = "gemini-3.6-flash",
            generationConfig = config,
            safetySettings = safetySettings,
            requestOptions = options
        )
        backupModel = Firebase.ai(backend = GenerativeBackend.googleAI()).generativeModel(
            modelName = "gemini-3.6-flash",
            generationConfig = config,
            safetySettings = safetySettings,
            requestOptions = options
        )
    }

    /**
     * Only "URSA" and "AOEDE" have their own instruction text; any other value makes
     * buildSystemPrompt fall back to the AOEDE wording.
     */
    var persona: String = "URSA"

    internal fun buildSystemPrompt(
        myLocation: LatLng?,
        kmlData: KmlFileData?,
        kmlElements: Map<String, *>?,
        chatHistory: List<String>?,
        festivalName: String?,
        allFriendLocations: List<Pair<String, LatLng>>?,
        rallyPoint: LatLng?,
        scheduleData: String? = null
    ): String {
        // A null festival name shows as "Unknown" in the Context section but as "None" where the
        // prompt names the currently viewed festival.
        val safeFestival = festivalName ?: "Unknown"
        val safeFestivalLabel = festivalName ?: "None"
        // Any failure opening or reading the asset, such as a missing file, gives "No policy."
        // instead of an exception.
        val policy = try {
            context.assets.open("ai/festival_policy.txt").bufferedReader().use { it.readText() }
        } catch (_: Exception) { "No policy." }

        val allPlaces = mutableListOf<PointData>()
        // Flattens the whole folder tree into allPlaces; with no KML data the landmark list and
        // the fallback stage list are both empty.
        if (kmlData != null) collectPlaces(kmlData.rootFolder, allPlaces)

        // Without a location every distance is 0.0, so every place passes the 5000.0 cutoff and
        // the stable sort keeps KML order. For example, places at 300, 6000 and 120 keep 120 and
        // 300, in that order; only the first 20 names remain.
        val nearbyPlaces = allPlaces.map { place ->
            val dist = if (myLocation != null) GeoDistance.distanceBetween(myLocation, LatLng(place.latitude, place.longitude)) else 0.0
            place to dist
        }.filter { it.second <= 5000.0 }
            .sortedBy { it.second }
            .take(20)
            .joinToString("; ") { it.first.name }

        val rallyInfo = if (rallyPoint != null) "RALLY POINT: ${rallyPoint.latitude}, ${rallyPoint.longitude}." else "No Rally Point."
        
        // Branches are tried top to bottom by case-insensitive substring of the festival name, so
        // the first matching festival wins; a null name ("Unknown") always reaches the else
        // branch.
        val musicStages = when {
            safeFestival.contains("Lost Lands", ignoreCase = true) -> listOf("PREHISTORIC STAGE", "WOMPY WOODS", "THE CRATER", "SUBSIDIA STAGE", "FOREST STAGE", "RAPTOR ALLEY", "GROVE STAGE")
            safeFestival.contains("EDC Las Vegas", ignoreCase = true) -> listOf("kineticFIELD", "circuitGROUNDS", "cosmicMEADOW", "bassPOD", "neonGARDEN", "wasteLAND", "quantumVALLEY", "stereoBLOOM", "bionicJUNGLE")
            safeFestival.contains("EDC Orlando", ignoreCase = true) -> listOf("kineticFIELD", "circuitGROUNDS", "neonGARDEN", "stereoBLOOM")
            safeFestival.contains("Hard Summer", ignoreCase = true) -> listOf("HARD Stage", "HARDER Stage", "Purple Stage", "Pink Tent")
            else -> {
                // Stage placemarks from the map that also exist among the loaded map elements
                val stageNames = allPlaces
                    .filter { it.category.equals("Stages", ignoreCase = true) || it.category.equals("STAGE", ignoreCase = true) }
                    .filterNot { it.name.contains("camp", true) || it.name.contains("glamping", true) || it.name.contains("restroom", true) || it.name.contains("water", true) || it.name.contains("medical", true) || it.name.contains("parking", true) }
                    .map { it.name }.distinct()
                (kmlElements?.keys ?: emptySet()).intersect(stageNames).distinct()
            }
        }

        val stageInfo = if (musicStages.isNotEmpty()) "OFFICIAL MUSIC STAGES: " + musicStages.joinToString(", ") else "No stages."
        // Each friend is written as "name at lat, lon", with entries joined by "; ".
        val friendInfo = if (!allFriendLocations.isNullOrEmpty()) "FRIENDS:\n" + allFriendLocations.joinToString("; ") { "${it.first} at ${it.second.latitude}, ${it.second.longitude}" } else "No friends."
        
        // Prefer caller-supplied schedule data, else the registry's schedule for this festival
        val activeScheduleData = scheduleData ?: FestivalRegistry.describeSchedule(festivalName)
        
        // An unknown persona yields a blank instruction, which fallbackPersonaInstruction and the
        // Persona label below both replace with AOEDE.
        val personaInstruction = when (persona) {
            "URSA" -> "Speak as URSA: Warm, supportive festival guide."
            "AOEDE" -> "Speak as AOEDE: Precise, expert logistics coordinator."
            else -> ""
        }

        val historyPrompt = if (!chatHistory.isNullOrEmpty()) {
            "HISTORY:\n" + chatHistory.joinToString("\n")
        } else "No history."

        val fallbackPersonaInstruction = if (personaInstruction.isBlank()) {
            "You are AOEDE: Expert coordinator."
        } else {
            personaInstruction
        }

        val resolvedTargetFestival = if (festivalName == null) "Unknown" else safeFestival

        // Some lines of this template and the interpolated schedule text start at column 0.
        // trimIndent therefore removes no indentation and only drops the blank first and last
        // lines. The prompt asks the model to end navigation replies with a [[NAV: name]] marker.
        return """
            $fallbackPersonaInstruction
            Tone: High-energy, fun festival guide. Persona: ${if (personaInstruction.isBlank()) "AOEDE" else persona}.
            
            STRICT GUIDELINES:
            1. BE FUN: Use festival slang, be energetic, and supportive. Use Reddit/Forum common knowledge for stage vibes.
            2. NO JARGON: Never mention coordinates (Lat/Lon), "scans", "quadrants", "viewports", or technical logic.
            3. BE CONCISE: Max 2-3 sentences.
            4. HYDRATION: If appropriate, remind the user to drink water.
            5. STAGES, LINEUPS & SET TIMES (ALL INSTALLED FESTIVALS):
               - You have complete access to the official lineups, stages, and set times for ALL installed festivals: EDC Las Vegas, Lost Lands, Hard Summer, EDC Orlando, Nocturnal Wonderland, Wakaan, and NiteHarts Festival.
               - When the user asks "who's playing at [stage]", "what's the schedule for [stage]", "who plays next", or asks about artist set times / who is performing at any stage:
                 * Consult the "ALL INSTALLED FESTIVALS LINEUP & SET TIMES DATA" below.
                 * Match the requested stage across all installed festivals, giving priority to the currently viewed festival ($safeFestivalLabel).
                 * Enthusiastically and clearly list the artists performing at that stage, their exact set times, and performance days!
                 * If asked about an artist, state their festival, stage, day, and set time, and append [[NAV: Stage Name]] if they want directions.
               - STRICT: Campgrounds (Camp Spinosaurus, Camp Stegosaurus, Glamping, etc.), amenities (Restrooms, Water, Medical, Bars), entrances, and parking are NOT music stages. They do NOT have music lineups or DJ sets.
            6. KNOWLEDGE: Use official websites for set-times/lineups:
            - EDC Las Vegas: https://lasvegas.electricdaisycarnival.com/
- EDC Orlando: https://orlando.electricdaisycarnival.com/
- Lost Lands: https://www.lostlandsfestival.com/
- Hard Summer: https://www.hardsummer.com/
- Nocturnal Wonderland: https://www.nocturnalwonderland.com/
- Wakaan: https://wakaanfestival.com/
            7. SPONTANEOUS SUGGESTIONS:
               - When offering spontaneous recommendations or introducing nearby highlights, always focus on unusual, vibrant, and fun areas of the festival: art cars, sponsored brand activations, interactive art installations, shopping bazaars/marketplaces, and unique hidden gems.
               - NEVER spontaneously suggest redundant operational or transit locations like box offices, will-call, festival entrances, gates, parking lots, or basic restrooms.

            $historyPrompt

            Context:
            - Festival: $resolvedTargetFestival
            - $stageInfo
            - Nearby Landmarks & Amenities: $nearbyPlaces
            - Friends: $friendInfo
            - $rallyInfo
            - Policy: $policy
            - ALL INSTALLED FESTIVALS LINEUP & SET TIMES DATA:
$activeScheduleData

            CRITICAL NAVIGATION PROTOCOL:
            If the user asks to go somewhere, using trigger words like:
            "take me to [X]", "go to [X]", "navigate to [X]", "walk to [X]", "head to [X]", "lead me to [X]", "where is [X]", "how do I get to [X]", "directions to [X]"
            YOU MUST ALWAYS APPEND [[NAV: Destination Name]] AT THE END OF YOUR RESPONSE.
            - For stages: Use the exact stage name from STAGES list, e.g. [[NAV: kineticFIELD]], [[NAV: Prehistoric Paradox]].
            - For friends: Use their name, e.g. [[NAV: Raver_One]].
            - For rally point: Use [[NAV: Rally Point]].
            - For amenities (water, restroom, medical, bar): Use the amenity type, e.g. [[NAV: Water Station]], [[NAV: Restrooms]], [[NAV: Medical Tent]].
            - For artists: Say what stage they play at and navigate to it, e.g. "Excision is headlining at Prehistoric Paradox! Let's get moving. [[NAV: Prehistoric Paradox]]".
            - Pronounce 'Bass' as 'Base'.
        """.trimIndent()
    }

    /**
     * Depth-first walk that adds a folder's own placemarks before those of its subfolders;
     * recursion depth equals the folder nesting depth.
     */
    private fun collectPlaces(folder: KmlFolder, result: MutableList<PointData>) {
        result.addAll(folder.placemarks)
        folder.folders.forEach { collectPlaces(it, result) }
    }

    /**
     * Runs one chat turn by building an AskGuruTask from the message and context and returning
     * whatever its run() produces.
     */
    suspend fun generateReply(
        message: String,
        myLocation: LatLng?,
        kmlData: KmlFileData?,
        kmlElements: Map<String, Pair<PointData?, PolylineData?>>?,
        chatHistory: List<String>?,
        festivalName: String?,
        allFriendLocations: List<Pair<String, LatLng>>?,
        rallyPoint: LatLng?,
        quota: AccessManager? = null,
        scheduleData: String? = null
    ): GeminiResponse = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO because the prompt build reads an asset. The cooldown, the Sparks
        // check, the retries and the error text are AskGuruTask's.
        AskGuruTask(quota, festivalName, this@GeminiHelper, myLocation, kmlData, chatHistory, null, allFriendLocations,
            "", "", rallyPoint, null, scheduleData, message).run()
    }

    /**
     * Sends the map, an optional photo and a note to VisualGuruTask and returns its reply.
     */
    suspend fun describeImages(
        map: Bitmap,
        photo: Bitmap?,
        kmlData: KmlFileData?,
        note: String
    ): GeminiResponse = withContext(Dispatchers.IO) {
        // Parts go in this order: map image, photo, then the note (VisualGuruTask).
        VisualGuruTask(kmlData, note, this@GeminiHelper, map, photo).run()
    }

    /**
     * Scales the longer side down to 1024 and keeps the aspect ratio, returning the same Bitmap
     * when both sides already fit.
     */
    internal fun downscaleBitmap(input: Bitmap): Bitmap {
        val width = input.width
        val height = input.height
        val maxDimension = 1024

        if (width <= maxDimension && height <= maxDimension) {
            return input
        }

        // Example: 4000x3000 gives ratio 1.333, so the result is 1024x768. 3000x4000 gives ratio
        // 0.75, so the result is 768x1024. A 2048x2048 square has ratio 1 and takes the else
        // branch to 1024x1024. toInt truncates fractional sizes.
        val ratio = width.toFloat() / height.toFloat()
        val newWidth: Int
        val newHeight: Int
        if (ratio > 1) {
            newWidth = maxDimension
            newHeight = (maxDimension / ratio).toInt()
        } else {
            newHeight = maxDimension
            newWidth = (maxDimension * ratio).toInt()
        }

        return Bitmap.createScaledBitmap(input, newWidth, newHeight, true)
    }

    /**
     * Maps a raw error message to user-facing text through case-sensitive substring checks; the
     * first matching branch wins. For example, "429 RESOURCE_EXHAUSTED" gives the quota text even
     * if "404" also appears.
     */
    internal fun describeError(message: String): String {
        return when {
            message.contains("quota") || message.contains("RESOURCE_EXHAUSTED") || message.contains("429") || message.contains("prepayment") ->
                "The Guru is taking a breath (Quota Limit). I've set a 60s silence to let him recharge!"
            message.contains("API_KEY_INVALID") || message.contains("mismatch") || message.contains("logic config") -> "The Guru is having trouble with his logic configuration. Check your Firebase onboarding!"
            // The 404, 400 and fallback texts embed the raw message, so the toast shows the
            // original error detail.
            message.contains("404") || message.contains("NOT_FOUND") -> "The Guru cannot find the requested knowledge (404: $message). Check model name or region."
            message.contains("400") || message.contains("INVALID_ARGUMENT") -> "The Guru is confused by the request format (400: $message)."
            else -> "The signal is weak (Error: $message). Try again in a moment."
        }
    }

    /**
     * Toast needs a Looper thread, so call this from the main thread rather than from the IO work
     * in generateReply.
     */
    fun showError(message: String) {
        Toast.makeText(context, describeError(message), Toast.LENGTH_LONG).show()
    }
}
