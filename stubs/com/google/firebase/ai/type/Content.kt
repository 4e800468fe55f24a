// Stand-in for Firebase AI's request and reply types: Content (built with `content { text(..);
// image(..) }`), its parts, GenerateContentResponse and Candidate. Plain holders; `text` of a reply
// joins the text parts of its first candidate.
package com.google.firebase.ai.type

import android.graphics.Bitmap

interface Part

class TextPart(val text: String) : Part

class ImagePart(val image: Bitmap) : Part

class Content(val role: String? = "user", val parts: List<Part>) {
    class Builder {
        var role: String? = "user"
        var parts: MutableList<Part> = mutableListOf()
        fun part(data: Part): Builder = apply { parts.add(data) }
        fun text(text: String): Builder = part(TextPart(text))
        fun image(image: Bitmap): Builder = part(ImagePart(image))
        // The Java-facing names, which some app code calls from Kotlin.
        fun addText(text: String): Builder = text(text)
        fun addImage(image: Bitmap): Builder = image(image)
        fun build(): Content = Content(role, parts.toList())
    }
}

fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content =
    Content.Builder().also { it.role = role }.apply(init).build()

/**
 * Only the content is kept; Firebase's Candidate also carries finishReason, safetyRatings and
 * citationMetadata.
 */
class Candidate(val content: Content)

class GenerateContentResponse(val candidates: List<Candidate>) {
    /** The text parts of the first candidate, joined; null when there are none. */
    val text: String?
        get() = candidates.firstOrNull()?.content?.parts?.filterIsInstance<TextPart>()
            ?.takeIf { it.isNotEmpty() }?.joinToString("") { it.text }
}
