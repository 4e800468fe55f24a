/*
 * Narrates a tour one cluster at a time, and the loop suspends until each cluster's narration and
 * speech end before it moves on. For each cluster it takes the overlay bounds, skips clusters more
 * than 15 km from the user, and animates the camera over five points inside the bounds. It then
 * sorts every map point by name into stages, campgrounds and other landmarks and builds a prompt
 * from them. ScanMapCoroutine runs that prompt on the IO dispatcher. After the last cluster the
 * tour is marked complete; before any other cluster, TaskRunnable is asked whether to continue.
 */
package app.assistant

import app.geo.GeoDistance
import app.kml.GroundOverlayData
import app.serialization.LazyInitializer
import app.map.TaskRunnable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun tourNarrationTask(
    clusters: List<GroundOverlayData>,
    mapHelper: FestivalMapHelper,
    userLocation: LatLng?,
    controller: MapTourController,
    map: GoogleMap?,
    regionName: String?
) {
    val activity = controller.activity

    // index counts every cluster, including ones skipped below, so the last-cluster check uses the
    // full list size.
    for ((index, cluster) in clusters.withIndex()) {
        val bounds: LatLngBounds = FestivalMapHelper.overlayBounds(cluster)

        // Distance filter (15km)
        if (userLocation != null) {
            val clusterCenter = bounds.center
            val distanceToUser = GeoDistance.distanceBetween(userLocation, clusterCenter)
            // The distance is in metres, and a skipped cluster never reaches the continue prompt.
            if (distanceToUser > 15000) continue
        }

        // The plain average of the corners; each quadrant point lies halfway between it and a
        // corner. Bounds of lat 10..20 and lng 30..40 give centre 15, 35 and quadrant points such
        // as 17.5, 32.5 and 12.5, 37.5.
        val centerLat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2
        val centerLng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2
        val subCenters = listOf(
            bounds.center,
            LatLng(
                (bounds.northeast.latitude + centerLat) / 2,
                (bounds.southwest.longitude + centerLng) / 2
            ),
            LatLng(
                (bounds.northeast.latitude + centerLat) / 2,
                (bounds.northeast.longitude + centerLng) / 2
            ),
            LatLng(
                (bounds.southwest.latitude + centerLat) / 2,
                (bounds.southwest.longitude + centerLng) / 2
            ),
            LatLng(
                (bounds.southwest.latitude + centerLat) / 2,
                (bounds.northeast.longitude + centerLng) / 2
            )
        )

        val clusterName = cluster.name
        // Index 0 starts the animation at the first of the five points, bounds.center.
        controller.animateToIndex(map, subCenters, 0, regionName, userLocation, bounds, clusterName)

        activity.runOnUiThread(TourNoticeRunnable(controller, 3))

        // The deferred goes to ScanMapCoroutine inside LazyInitializer, and the loop awaits it
        // further down. If nothing completes it, the tour stops at this cluster.
        val narrationDone = CompletableDeferred<Boolean>()

        // Filter markers for narration
        val allMarkers = controller.mapHelper?.getPointList() ?: emptyList()
        // A null region becomes empty, so neither region check matches and only the generic
        // "STAGE" keyword is used.
        val safeRegion = regionName ?: ""
        // Points are drawn from the whole point list, not limited to this cluster. For a Lost
        // Lands region, names starting with "LOST LANDS" are dropped.
        val filteredMarkersFromKml = allMarkers.filter { m ->
            if (safeRegion.contains("Lost Lands", ignoreCase = true)) {
                !m.first.startsWith("LOST LANDS", ignoreCase = true)
            } else true
        }

        val stageNamesForCross = if (safeRegion.contains("Lost Lands", ignoreCase = true)) {
            listOf("PREHISTORIC", "PARADOX", "WOMPY", "CRATER", "SUBSIDIA", "FOREST STAGE", "RAPTOR", "GROVE")
        } else if (safeRegion.contains("EDC", ignoreCase = true)) {
            listOf("kineticFIELD", "circuitGROUNDS", "cosmicMEADOW", "bassPOD", "neonGARDEN", "wasteLAND", "quantumVALLEY", "stereoBLOOM", "bionicJUNGLE")
        } else {
            listOf("STAGE")
        }

        // A name counts as a stage if it has a stage keyword and no "camp". A "grove" name counts
        // only if it also says "stage", so "Grove Stage" stays and "Grove Bar" goes.
        val stagesInBounds = filteredMarkersFromKml.filter { m ->
            stageNamesForCross.any { stageName -> m.first.contains(stageName, ignoreCase = true) } &&
                    !m.first.contains("camp", ignoreCase = true) &&
                    !(m.first.contains("grove", ignoreCase = true) && !m.first.contains("stage", ignoreCase = true))
        }.map { it.first }

        val campgroundsInBounds = filteredMarkersFromKml.filter { m ->
            m.first.contains("camp", ignoreCase = true) || m.first.contains("glamping", ignoreCase = true)
        }.map { it.first }

        // Matching is by name, so points with the same name always land in the same group.
        val landmarksInBounds = filteredMarkersFromKml.filter { m ->
            !stagesInBounds.contains(m.first) && !campgroundsInBounds.contains(m.first)
        }.map { it.first }

        // Every stage is listed, while campgrounds are cut to 10 and landmarks to 8 further down.
        val stageListStr = if (stagesInBounds.isNotEmpty()) {
            stagesInBounds.joinToString(", ")
        } else "None in this view"

        val campgroundListStr = if (campgroundsInBounds.isNotEmpty()) {
            campgroundsInBounds.take(10).joinToString(", ")
        } else "None"

        val landmarkListStr = if (landmarksInBounds.isNotEmpty()) {
            landmarksInBounds.take(8).joinToString(", ")
        } else "None"

        val tourPrompt = """
            You are the 'Festival AI Guru' URSA.
            The visual scan of the '$clusterName' area is complete.
            
            SCENE CLASSIFICATION:
            - OFFICIAL MUSIC STAGES: $stageListStr
            - CAMPGROUNDS: $campgroundListStr
            - AMENITIES & LANDMARKS: $landmarkListStr
            
            TOUR TASK:
            1. Provide a long, detailed, and fun tour specifically for the '$clusterName' section of $safeRegion.
            2. For actual music stages (listed under OFFICIAL MUSIC STAGES above), describe the music subgenres played there and the vibe.
            3. CRITICAL CLASSIFICATION RULE: Campgrounds and amenities are NOT stages! Do not assign music genres, DJ performances, or stage lineups to campgrounds or amenities. Describe campgrounds as camping grounds, tents, or camper communities.
            4. CRITICAL: Only mention landmarks that are visible in the current view of '$clusterName'.
            5. Use exactly one sentence per landmark mentioned to allow the app to pan effectively.
            6. Refer to markers by their EXACT names.
            7. DO NOT use technical jargon (coordinates, scan numbers, regions).
            8. Mention set times or lineups ONLY for actual music stages.
            
            Max 15 sentences.
        """.trimIndent()

        activity.lifecycleScope.launch(Dispatchers.IO) {
            ScanMapCoroutine(
                controller,
                tourPrompt,
                userLocation,
                regionName,
                LazyInitializer(narrationDone, 2)
            ).run()
        }

        narrationDone.await()

        // Wait for speech to finish
        while (activity.isSpeechActive()) {
            delay(500)
        }

        if (index == clusters.size - 1) {
            activity.markTourCompleted()
        } else {
            val nextName = clusters[index + 1].name
            // Any next cluster whose name contains "camp" is announced as "Campgrounds".
            val cleanNextName = if (nextName.contains("camp", ignoreCase = true)) "Campgrounds" else nextName
            val shouldContinue = CompletableDeferred<Boolean>()
            activity.runOnUiThread(TaskRunnable(controller, cleanNextName, shouldContinue, 6))
            // A false answer ends the tour here without calling markTourCompleted.
            if (!shouldContinue.await()) return
        }
    }
}
