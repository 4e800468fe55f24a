/*
 * Decides, on a timer, whether to speak an unprompted suggestion about a nearby map point. run
 * waits 20 s, then calls checkSpontaneous once a minute while its scope is active. Each check
 * returns early unless the AI and speech output are on, nothing is being spoken or heard, no
 * target is set and more than five minutes have passed since routeStartTime. Otherwise it picks
 * the closest eligible point and launches nearbyPoiSuggestion. routeStartTime, lastSuggestedPlace
 * and lastSuggestionLocation live on MainActivity, and updating them gates later checks.
 */
package app.map

import android.location.Location
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.assistant.FestivalMapHelper
import app.geo.GeoDistance
import app.kml.PointData
import com.example.mapfest2.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SpontaneousAiLoop(private val activity: MainActivity) {
    /**
     * This is an extension on CoroutineScope, so isActive reflects the caller's scope, and
     * cancelling that scope ends the loop during one of the delays.
     */
    suspend fun CoroutineScope.run() {
        delay(20000)
        while (isActive) {
            checkSpontaneous()
            delay(60_000)
        }
    }

    private fun checkSpontaneous() {
        // Any exception is logged and swallowed, so one failed check does not stop the loop.
        try {
            val now = System.currentTimeMillis()
            if (!activity.isAiOnline || !activity.ttsEnabled || activity.hasTarget || activity.isSpeaking) return
            if (activity.isListening || activity.isSpeechActive()) return
            // 300 000 ms is five minutes. routeStartTime is reset whenever an announcement is
            // made, so announcements are at least five minutes apart.
            if (now - activity.routeStartTime <= 300_000) return

            val loc = activity.lastLocation
            // Gather every point of the loaded map
            val data: Collection<PointData> = activity.mapController?.let { controller ->
                ArrayList<PointData>().also { points ->
                    controller.mapData?.let { root -> FestivalMapHelper.collectPoints(root.rootFolder, points) }
                }
            } ?: emptyList()
            if (loc == null || data.isEmpty()) return

            val coord = com.google.android.gms.maps.model.LatLng(loc.latitude, loc.longitude)
            // With no earlier suggestion location the displacement is 999.0, which counts as
            // having moved far.
            val displacement = activity.lastSuggestionLocation?.let { GeoDistance.distanceBetween(coord, com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)) } ?: 999.0
            // Points for which isExcludedLocation holds are never candidates.
            val pool = data.filter { !MainActivity.isExcludedLocation(activity, it, activity.userName) }

            // Priority 1: featured attractions within 200m
            val featured = pool
                .filter { MainActivity.isFeaturedAttraction(activity, it) }
                .map { Pair(it, GeoDistance.distanceBetween(coord, com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude))) }
                .filter { it.second < 200.0 }
                .minByOrNull { it.second }

            // Priority 2: any point within 120m
            val bestToDiscover = featured ?: pool
                .map { Pair(it, GeoDistance.distanceBetween(coord, com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude))) }
                .filter { it.second < 120.0 }
                .minByOrNull { it.second }

            if (bestToDiscover == null) return
            val point = bestToDiscover.first

            // Never greet the same point twice in a row
            if (point.name == activity.lastSuggestedPlace) return

            // Standard logic to avoid repeating if we haven't moved much
            if (displacement > 15.0 || activity.lastSuggestedPlace == null) {
                activity.routeStartTime = now
                activity.lastSuggestedPlace = point.name
                activity.lastSuggestionLocation = Location("prev").apply { latitude = loc.latitude; longitude = loc.longitude }

                val category = MainActivity.classifyAttraction(activity, point)
                val poiName = point.name
                // Inside this branch, isClose can only be true when lastSuggestedPlace was null, which
                // is the first announcement.
                val isClose = displacement < 15.0
                val poiLoc = com.google.android.gms.maps.model.LatLng(point.latitude, point.longitude)

                // Only trigger a new announcement if not already speaking
                if (!activity.isSpeaking) {
                    // The suggestion is launched in the activity's lifecycleScope rather than the
                    // loop's scope, so it runs on its own and is not awaited.
                    activity.lifecycleScope.launch {
                        nearbyPoiSuggestion(isClose, category, poiName, bestToDiscover.second, activity, poiLoc)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Spontaneous AI Error", e)
        }
    }

}
