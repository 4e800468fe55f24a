package app.assistant

import app.kml.GroupMember
import app.kml.KmlFileData
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector

class StreamGuruAnswer(
    private val sparkQuota: AccessManager?,
    private val quotaKey: String?,
    private val guruState: GeminiHelper,
    private val location: LatLng?,
    private val festivalData: KmlFileData?,
    private val venueMap: Map<String, *>?,
    private val eventList: List<String>?,
    private val favorites: List<*>?,
    private val nearbyPois: List<GroupMember>?,
    private val context: String,
    private val locale: String,
    private val position: LatLng?,
    private val cityName: String?,
    private val venueName: String?,
    private val userQuestion: String
) {
    suspend fun emit(collector: FlowCollector<Any?>) {
        // When sparks run out, the message goes out as an ordinary stream value and the model is
        // never called.
        if (sparkQuota != null) {
            if (!sparkQuota.hasAccess(quotaKey, 1000L)) {
                val sparksMessage = "You've used all your AI Sparks! Top up or unlock an unlimited festival pass on our store: " + sparkQuota.sparksStoreUrl()
                collector.emit(sparksMessage)
                return
            }
        }

        val prompt = guruState.buildSystemPrompt(location, festivalData,
            venueMap, eventList, quotaKey, nearbyPois?.mapNotNull { m -> m.location?.let { m.name to it } }, position, venueName) + "\n\nUser Question: " + userQuestion
        val responses = guruState.model.generateContentStream(prompt)
        // Text is forwarded chunk by chunk as it arrives. A failure mid-stream propagates with no
        // retry.
        responses.collect(ResponseTextEmitter(collector, 0))

        // A spark is spent only after the whole stream is collected, so a failed stream costs
        // nothing.
        if (sparkQuota != null) {
            sparkQuota.consumeSparks()
        }
    }
}
