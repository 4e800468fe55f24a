/*
 * Immutable value pairing text with its utterance id; data-class equality compares both.
 */
package app.assistant

data class SpeechRequest(
    val text: String,
    val utteranceId: String
)
