// Stand-in for Firebase AI's GenerativeModel (the Gemini client). No model runs here: each answer is
// built from the request itself, never a fixed reply.
// - A prompt that asks for JSON/GeoJSON gets a GeoJSON FeatureCollection with one Point per
//   "lat, lon" pair found in the prompt, named by the words just before the pair.
// - Otherwise the answer restates the last question ("User:" / "User Question:" line, else the last
//   line of text), gives the size of each image part, and names the places the prompt lists (lines such as
//   "OFFICIAL MUSIC STAGES: a, b" or "Nearby Landmarks & Amenities: a; b"): those the question names,
//   else the first three. If the prompt asks for [[NAV: ...]] tags and the question asks the way
//   ("take me to X", "where is X", ...), the answer ends with [[NAV: X]].
// - generateContentStream emits the same answer in a few chunks. Every request is kept in
//   GenerativeModel.requests for tests to read.
// - While a test sets GenerativeModel.failure, every request throws it, as the service does when it is
//   unreachable or over quota.
package com.google.firebase.ai

import com.google.firebase.ai.type.Candidate
import com.google.firebase.ai.type.Content
import com.google.firebase.ai.type.GenerateContentResponse
import com.google.firebase.ai.type.GenerationConfig
import com.google.firebase.ai.type.ImagePart
import com.google.firebase.ai.type.RequestOptions
import com.google.firebase.ai.type.SafetySetting
import com.google.firebase.ai.type.TextPart
import com.google.firebase.ai.type.content
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenerativeModel internal constructor(
    val modelName: String,
    val generationConfig: GenerationConfig?,
    val safetySettings: List<SafetySetting>?,
    val requestOptions: RequestOptions,
) {
    companion object {
        /** Every request made to any model, in order. */
        val requests: MutableList<List<Content>> = CopyOnWriteArrayList()
        /** The error every request throws while set. */
        @Volatile var failure: Exception? = null
    }

    suspend fun generateContent(prompt: String): GenerateContentResponse = generateContent(content { text(prompt) })

    suspend fun generateContent(vararg prompt: Content): GenerateContentResponse = reply(answer(prompt.toList()))

    fun generateContentStream(prompt: String): Flow<GenerateContentResponse> = generateContentStream(content { text(prompt) })

    fun generateContentStream(vararg prompt: Content): Flow<GenerateContentResponse> = flow {
        val text = answer(prompt.toList())
        // Cuts the answer into chunks of at least 8 characters or a third of its length, each
        // stretched past the next space, so a 60-character answer arrives in at most three pieces;
        // Firebase streams text as the model writes it.
        val size = maxOf(8, text.length / 3)
        var i = 0
        while (i < text.length) {
            var j = minOf(text.length, i + size)
            if (j < text.length) j = text.indexOf(' ', j).let { if (it < 0) text.length else it + 1 }
            emit(reply(text.substring(i, j)))
            i = j
        }
    }

    private fun reply(text: String) =
        GenerateContentResponse(listOf(Candidate(Content("model", listOf(TextPart(text))))))

    private class Point(val name: String, val lat: Double, val lon: Double)

    private fun answer(request: List<Content>): String {
        requests.add(request)
        // The request is recorded before the error is thrown, so failed calls still appear in
        // requests; Firebase reports service errors as FirebaseAIException subclasses, while this
        // stub throws whatever exception was set.
        failure?.let { throw it }
        val parts = request.flatMap { it.parts }
        val text = parts.filterIsInstance<TextPart>().joinToString("\n") { it.text }
        val images = parts.filterIsInstance<ImagePart>().map { it.image }
        if (Regex("(?i)geojson|\\bjson\\b").containsMatchIn(text)) return geoJson(points(text))

        val question = (Regex("(?im)\\buser(?: question)?:[ \\t]*(.*)$").findAll(text).lastOrNull()?.groupValues?.get(1)
            ?: text.lines().lastOrNull { it.isNotBlank() }).orEmpty().trim().let { if (it.length > 160) it.take(160) + "…" else it }
        val places = places(text)
        val known = (places + points(text).map { it.name }.filterNot { it.startsWith("Point ") }).distinct()
        val asked = known.filter { Regex("(?i)(?<!\\w)" + Regex.escape(it) + "(?!\\w)").containsMatchIn(question) }

        val out = mutableListOf<String>()
        if (question.isNotEmpty()) out += (if (question.endsWith("?")) "You asked" else "You said") + ": \"$question\"."
        if (images.isNotEmpty()) {
            out += "I looked at ${images.size} image(s): " + images.joinToString(", ") { "${it.width}x${it.height} px" } + "."
        }
        if (asked.isNotEmpty()) out += "About ${asked.joinToString(" and ")}: it's on your map."
        else if (places.isNotEmpty()) out += "Places around you: ${places.take(3).joinToString(", ")}."
        var body = out.joinToString(" ")
        val maxWords = generationConfig?.maxOutputTokens
        // Caps space-separated words, not tokens as Firebase does, and the [[NAV: ...]] tag
        // appended below is not counted against the cap.
        if (maxWords != null) body.split(' ').let { if (it.size > maxWords) body = it.take(maxWords).joinToString(" ") }

        val way = Regex("(?i)\\b(?:take me to|go to|navigate to|walk to|head to|lead me to|where is|where's|how do i get to|directions to)\\s+(?:the\\s+)?([^?.!\\n]+)")
            .find(question)
        if (way != null && text.contains("[[NAV")) body += " [[NAV: ${asked.firstOrNull() ?: way.groupValues[1].trim()}]]"
        return body
    }

    /** Items of the short "label: a, b; c" lines whose label names places; a line with any odd item is skipped. */
    private fun places(text: String): List<String> =
        Regex("(?m)^[ \\t*-]*([^:\\n]{1,40}):(.*)$").findAll(text)
            .filter { Regex("(?i)stage|landmark|place|amenit|\\bpoi|marker|venue|nearby").containsMatchIn(it.groupValues[1]) }
            .map { m -> m.groupValues[2].split(',', ';').map { it.trim().trimEnd('.') }.filter { it.isNotEmpty() } }
            .filter { items ->
                items.isNotEmpty() && items.all { s ->
                    s.length <= 40 && s.any(Char::isLetter) && s.split(' ').size <= 5 &&
                        s.none { it in "[]{}" } && !s.contains("http") && !s.startsWith("No ")
                }
            }
            .flatten().distinct().toList()

    /** "lat, lon" pairs in the text, each named by the few words before it. */
    private fun points(text: String): List<Point> =
        Regex("(-?\\d{1,3}\\.\\d+)\\s*,\\s*(-?\\d{1,3}\\.\\d+)").findAll(text).mapIndexedNotNull { i, m ->
            var lat = m.groupValues[1].toDouble()
            var lon = m.groupValues[2].toDouble()
            if (Math.abs(lat) > 90 && Math.abs(lon) <= 90) lat = lon.also { lon = lat }
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return@mapIndexedNotNull null
            val before = text.substring(0, m.range.first).split('\n', ';', ',', ')', ']').last()
                .trimEnd(' ', '\t', '(', '[', ':', '=', '@', '-').replace(Regex("(?i)\\s+at$"), "")
            val words = before.split(' ', '\t').filter { w -> w.any(Char::isLetterOrDigit) }.takeLast(4)
                .dropWhile { it.lowercase() in setOf("to", "and", "from") }
            Point(words.joinToString(" ").ifEmpty { "Point ${i + 1}" }, lat, lon)
        }.distinctBy { it.lat to it.lon }.toList()

    private fun geoJson(points: List<Point>): String = points.joinToString(",", "{\"type\":\"FeatureCollection\",\"features\":[", "]}") { p ->
        val n = p.name.lowercase()
        val category = listOf("stage" to "STAGE", "bar" to "BAR", "water" to "WATER", "restroom" to "RESTROOM",
            "medic" to "MEDICAL", "camp" to "CAMPING", "park" to "PARKING").firstOrNull { n.contains(it.first) }?.second ?: "AMENITY"
        val name = p.name.replace("\\", "\\\\").replace("\"", "\\\"")
        "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[${p.lon},${p.lat}]}," +
            "\"properties\":{\"name\":\"$name\",\"description\":\"Named in the request at ${p.lat}, ${p.lon}\",\"category\":\"$category\"}}"
    }
}
