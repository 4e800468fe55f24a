// Stand-in for Firebase AI's model settings: generationConfig { maxOutputTokens }, SafetySetting with
// its HarmCategory/HarmBlockThreshold, RequestOptions and GenerativeBackend.googleAI(). Plain holders;
// the stand-in model only reads maxOutputTokens (it caps the words of a text answer).
package com.google.firebase.ai.type

class GenerationConfig(val maxOutputTokens: Int?, val temperature: Float?) {
    class Builder {
        var maxOutputTokens: Int? = null
        var temperature: Float? = null
        fun build(): GenerationConfig = GenerationConfig(maxOutputTokens, temperature)
    }
}

fun generationConfig(init: GenerationConfig.Builder.() -> Unit): GenerationConfig =
    GenerationConfig.Builder().apply(init).build()

enum class HarmCategory { HARASSMENT, HATE_SPEECH, SEXUALLY_EXPLICIT, DANGEROUS_CONTENT }

/**
 * Only NONE exists here; Firebase also offers thresholds such as LOW_AND_ABOVE, MEDIUM_AND_ABOVE
 * and ONLY_HIGH.
 */
enum class HarmBlockThreshold { NONE }

class SafetySetting(val harmCategory: HarmCategory, val threshold: HarmBlockThreshold)

class RequestOptions(val timeoutInMillis: Long = 180_000L)

class GenerativeBackend private constructor(val name: String) {
    companion object {
        fun googleAI(): GenerativeBackend = GenerativeBackend("googleAI")
    }
}
