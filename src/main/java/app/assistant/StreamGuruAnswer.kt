/*
 * Streams an answer to a user question through the given collector. After a spark quota check, it
 * builds the system prompt, starts a streaming model call and forwards each text chunk as it
 * arrives. When the quota is exhausted, it emits a single store message and never calls the model.
 * Sparks are consumed only after the whole stream has been collected, so an exception from the
 * stream skips that step.
 */
package app.assistant

import app.kml.GroupMember
import app.kml.KmlFileData
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector

class StreamGuruAnswer(
    private val sparkQuota: AccessManager?,
    private val quotaKey: String?,
    private val geminiHelper: GeminiHelper,
    private val location: LatLng?,
    private val festivalData: KmlFileData?,
    private val festivalLineup: Map<String, *>?,
    private val chatHistory: List<String>?,
    private val locationHistory: List<*>?,
    private val members: List<GroupMember>?,
    private val lastTranscript: String,
    private val lastIntent: String,
    private val rallyPoint: LatLng?,
    private val deviceName: String?,
    private val scheduleData: String?,
    private val userQuestion: String
) {
    suspend fun emit(collector: FlowCollector<Any?>) {
        if (sparkQuota != null) {
            if (!sparkQuota.hasAccess(quotaKey, 1000L)) {
                val sparksMessage = "You've used all your AI Sparks! Top up or unlock an unlimited festival pass on our store: " + sparkQuota.sparksStoreUrl()
                collector.emit(sparksMessage)
                return
            }
        }

        // Members without a location are dropped, and each remaining member becomes a
        // name-to-location pair. For example, three members with one location missing give two
        // pairs.
        val prompt = geminiHelper.buildSystemPrompt(location, festivalData,
            festivalLineup, chatHistory, quotaKey, members?.mapNotNull { m -> m.location?.let { m.name to it } }, rallyPoint, scheduleData) + "\n\nUser Question: " + userQuestion
        val responses = geminiHelper.model.generateContentStream(prompt)
        responses.collect(ResponseTextEmitter(collector, 0))

        if (sparkQuota != null) {
            sparkQuota.consumeSparks()
        }
    }
}
