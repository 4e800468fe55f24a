/*
 * Builds a prompt from the dwell flag, the optional extra info and the rounded-down distance, then
 * sends it with the user's position and the map data. Only a non-empty reply is acted on. The
 * landmark is shown on the map on the UI thread, then the reply is spoken and broadcast over the
 * mesh.
 */
package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

// Asks the assistant to suggest a nearby point of interest and plays the reply.
internal suspend fun nearbyPoiSuggestion(
    hasBeenHere: Boolean,
    poiInfo: String,
    landmarkName: String,
    distMeters: Double,
    activity: MainActivity,
    landmarkPosition: LatLng
) {
    val contextPart = if (hasBeenHere) {
        "The user has been hanging out here for a while."
    } else {
        "The user is exploring nearby."
    }
    // Blank info adds nothing. Otherwise it follows the name in parentheses, e.g. 'Dome (art
    // car)'.
    val infoPart = if (poiInfo.isNotBlank()) " ($poiInfo)" else ""
    // toInt truncates, so 87.9 m is given as 87 meters.
    val promptText = "Context: $contextPart Spontaneously tell the user about '$landmarkName'$infoPart which is nearby (approx ${distMeters.toInt()} meters away). The goal is to help the user explore unusual areas of the festival like art cars, sponsored installations, art installations, or shopping areas. Briefly suggest why they should check it out or what fun discoveries they might make there. Be atmospheric, engaging, and cinematic. Use your URSA persona. Keep it to 1-2 brief sentences. Do NOT sound like a robot/GPS. STRICT: Do NOT recommend redundant utility sites (like entrances, gates, or the box office). STRICT: Do NOT include any control commands like [[NAV:...]] or [[SELECT:...]]. Instead, ask the user if they would like to be navigated there. PRONUNCIATION: Pronounce 'Bass' as 'Base'. IMPORTANT: Occasionally remind the user to stay hydrated and drink water if it fits the vibe."

    val userLoc = activity.lastLocation?.let { loc -> LatLng(loc.latitude, loc.longitude) }
    val mapData = activity.mapController?.mapData
    val festName = activity.festivalName
    val accessMgr = activity.accessManager

    // Unlike the welcome prompt, this call passes mapData, which is null when there is no map
    // controller.
    val reply = activity.geminiHelper.generateReply(promptText, userLoc, mapData, null, null, festName, null, null, accessMgr
    )

    if (reply.text.isNotEmpty()) {
        activity.runOnUiThread {
            // showSuggestedPlace gets landmarkPosition, not the user's last location.
            activity.showSuggestedPlace(landmarkName, landmarkPosition)
        }
        activity.launchWithFlags(reply, isSpeakable = true, isMeshBroadcast = true)
    }
}
