package app.assistant

import android.graphics.Bitmap
import app.geo.GeoDistance
import com.google.android.gms.maps.model.LatLng

/**
 * Builds a prompt from the user's position, heading and the five nearest festival-map points,
 * sends both bitmaps to describeImages, and posts the reply to the UI thread.
 */
suspend fun photoGuruAnalysis(
    location: LatLng?,
    facingDegrees: Float?,
    festivalName: String?,
    controller: MapTourController,
    photo: Bitmap,
    thumbnail: Bitmap?
) {
    // Context: the landmarks closest to the user
    val nearbyLandmarks = controller.mapHelper
        ?.takeIf { location != null }
        ?.let { cm ->
            cm.getPointList().asSequence()
                .map { placemark -> placemark to GeoDistance.distanceBetween(location!!, placemark.second) }
                .sortedBy { it.second }
                .take(5)
                .map { "${it.first.first} (${"%.1f".format(it.second)}m)" }
                .toList()
        }

    // With no heading this is empty and leaves a blank line in the prompt.
    val orientationStr = facingDegrees?.let {
        "User is currently facing approximately ${it.toInt()} degrees."
    } ?: ""

    // With no location or map helper, the coordinates and landmark list print as "null". A
    // landmark reads like "Main Stage (12.3m)".
    val landmarkPrompt = """
        You are the Festival AI Guru. Analyze this photo taken at ${festivalName ?: "the festival"}.
        User Location: ${location?.latitude}, ${location?.longitude}
        $orientationStr
        Nearby Festival Landmarks: ${nearbyLandmarks?.joinToString(", ")}
        
        IDENTIFICATION & ORIENTATION TASK:
        1. Identify the landmark or structure in the photo. 
        2. Tell the user what they are looking at.
        3. ORIENTATION: Help them understand which direction they are facing.
        
        To drop a marker, use [[MARKER: Name, Lat, Lon]]
        Give a fun, festival-centric response (max 3 sentences).
    """.trimIndent()

    val aiResponse = controller.geminiHelper.describeImages(photo, thumbnail, controller.mapHelper?.mapData, landmarkPrompt)
    controller.activity.runOnUiThread(MessageDispatcher(controller, aiResponse, 0))
}
