package app.assistant

import app.kml.KmlFileData
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector

class StreamGuruAnswer(
    private val sparkQuota: SparkQuota?,
    private val quotaKey: String,
    private val guruState: FestivalGuide,
    private val location: LatLng?,
    private val festivalData: KmlFileData?,
    private val venueMap: Map<String, String>?,
    private val eventList: List<FestivalEvent>?,
    private val favorites: List<PointData>?,
    private val nearbyPois: List<DiscoveredPoi>?,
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
            if (!sparkQuota.hasSparksLeft(quotaKey, 1000L)) {
                val sparksMessage = "You've used all your AI Sparks! Top up or unlock an unlimited festival pass on our store: " + sparkQuota.storeUrl()
                collector.emit(sparksMessage)
                return
            }
        }

        val prompt = FestivalGuide.buildSystemPrompt(guruState, location, festivalData,
            venueMap, eventList, quotaKey, nearbyPois, position, venueName) + "\n\nUser Question: " + userQuestion
        val responses = guruState.model.generateContentStream(prompt)
        // Text is forwarded chunk by chunk as it arrives. A failure mid-stream propagates with no
        // retry.
        responses.collect(ResponseTextEmitter(collector, 0))

        // A spark is spent only after the whole stream is collected, so a failed stream costs
        // nothing.
        if (sparkQuota != null) {
            sparkQuota.consumeSpark()
        }
    }
}
