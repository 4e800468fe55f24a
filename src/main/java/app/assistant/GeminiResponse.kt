/*
 * Holds the text of a single model reply returned by GeminiHelper.
 */
package app.assistant

data class GeminiResponse(val text: String)
