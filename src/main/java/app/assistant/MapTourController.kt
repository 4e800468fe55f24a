/*
 * Drives the map side of the festival guide: it builds prompts about a map screenshot, steps the
 * camera through tour stops, and hands the follow-up work to coroutines and camera callbacks.
 * askAboutView either starts an overlay-by-overlay narration task for full tours of festivals
 * other than EDC Las Vegas, or builds a prompt from visible markers and viewport anchors and sends
 * it with the screenshot on the IO dispatcher. animateToIndex suspends until its camera move's
 * callback resumes it, so awaited stops run one after another. focusOverlay and analyzePhoto start
 * their own camera animation or background task and return at once.
 */
package app.assistant

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.geo.GeoDistance
import app.kml.GroundOverlayData
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * mapHelper may be null. In that case full tours and overlay focus do nothing, and marker lists
 * come out empty.
 */
class MapTourController(
    val activity: MainActivity,
    val geminiHelper: GeminiHelper,
    val mapHelper: FestivalMapHelper?,
    val listener: (GeminiResponse) -> Any
) {
    internal suspend fun animateToIndex(
        map: GoogleMap?,
        areaCenters: List<LatLng>,
        index: Int,
        regionName: String?,
        userLocation: LatLng?,
        areaBounds: LatLngBounds,
        scanName: String?
    ) {
        // Past the last centre the function returns without suspending or moving the camera.
        if (index >= areaCenters.size) return
        
        // A null regionName counts as not EDC.
        val nextIsEdc = regionName?.startsWith("EDC", ignoreCase = true) ?: false
        // EDC regions get a wider zoom of 16.3 and a fixed 50° bearing. Other regions zoom to 18.5
        // and keep the current bearing, or 0 without a map.
        val targetZoom = if (nextIsEdc) 16.3f else 18.5f
        val targetBearing = if (nextIsEdc) 50f else (map?.cameraPosition?.bearing ?: 0f)
        
        // The fallback position only serves as a builder base; with a null map the update is never
        // applied, because the continuation resumes at once.
        val currentPos = map?.cameraPosition ?: CameraPosition.fromLatLngZoom(areaCenters[index], targetZoom)
        
        // Step 0 frames the whole cluster centre instead of areaCenters[0]. Later steps fly to
        // their own area.
        val update = if (index == 0) {
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                    .target(areaBounds.center)
                    .zoom(targetZoom)
                    .bearing(targetBearing)
                    .build()
            )
        } else {
            // builder(currentPos) carries over the current tilt, whereas the index-0 branch starts
            // a fresh builder and resets tilt.
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder(currentPos)
                    .target(areaCenters[index])
                    .zoom(targetZoom)
                    .bearing(targetBearing)
                    .build()
            )
        }

        // Suspends until cont is resumed. cont is handed only to CameraMoveCallback along with the
        // tour state.
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            // Without a map there is no move to wait for, so the tour goes on at once.
            if (map == null) cont.resume(Unit) else
            map.animateCamera(update, 1500, CameraMoveCallback(index, this, map, userLocation, areaBounds, scanName, regionName, areaCenters, cont))
        }
    }

     /**
      * Returns at once on both paths; any answer comes later from the launched coroutine.
      */
     fun askAboutView(
        snap: Bitmap,
        map: GoogleMap?,
        currentCameraPos: LatLng?,
        question: String?,
        currentZoneDesc: String?,
        isFullTour: Boolean,
        currentFestivalTitle: String?
    ) {

        // Full tours outside EDC Las Vegas skip the prompt building below and narrate overlay by
        // overlay. Without a map helper the call does nothing.
        if (isFullTour && currentFestivalTitle != null && !currentFestivalTitle.startsWith("EDC Las Vegas", ignoreCase = true)) {
            val helper = mapHelper ?: return
            val currentVisibleOverlays = helper.getVisibleOverlays()
            if (currentVisibleOverlays.isEmpty()) {
                activity.runOnUiThread { activity.handleTourChat("No map overlays found.") }
                return
            }

            // The status message is posted to the UI thread, and the narration coroutine then runs
            // on Main with this controller and the map.
            activity.runOnUiThread { activity.handleTourChat("Planning custom path...") }
            activity.lifecycleScope.launch(Dispatchers.Main) {
                tourNarrationTask(
                    currentVisibleOverlays,
                    helper,
                    currentCameraPos,
                    this@MapTourController,
                    map,
                    currentFestivalTitle
                )
            }
            return
        }

        // bounds is null without a map. A partial view then lists no markers, because the contains
        // check is never true, and the anchors read "Viewport unknown".
        val bounds = map?.projection?.visibleRegion?.latLngBounds
        // Full tours list every marker title. Otherwise only markers inside the viewport are
        // listed, each tagged with its distance in metres from currentCameraPos, such as "Bar
        // (120m)", or 0m when that position is null.
        val visiblePoints = (mapHelper?.getPointList() ?: emptyList()).filter { (title, pos) ->
            if (isFullTour) true else bounds?.contains(pos) == true
        }.map { (title, pos) ->
            if (isFullTour) title else {
                val dist = currentCameraPos?.let { GeoDistance.distanceBetween(it, pos) } ?: 0.0
                "$title (${dist.toInt()}m)"
            }
        }
        
        // The NW corner pairs the northeast latitude with the southwest longitude, and the SE
        // corner the southwest latitude with the northeast longitude, each to six decimals.
        val anchors = if (bounds != null) {
            "Viewport NW Anchor: (${String.format("%.6f", bounds.northeast.latitude)}, ${String.format("%.6f", bounds.southwest.longitude)}) to SE Anchor: (${String.format("%.6f", bounds.southwest.latitude)}, ${String.format("%.6f", bounds.northeast.longitude)})"
        } else "Viewport unknown"

        // Only full tours get theme text. Because other titled full tours returned above, the
        // generic branch is reached here only when currentFestivalTitle is null.
        val theme = if (isFullTour) {
            if (currentFestivalTitle?.startsWith("EDC Las Vegas", ignoreCase = true) == true) {
                """
                EDC LAS VEGAS SPECIAL TOUR INSTRUCTIONS:
                1. Focus on the STAGES. Preview each stage in order: kineticFIELD (Mainstage: Big Room, Progressive House), circuitGROUNDS (Industrial Vibe: Techno, Melodic Techno), bassPOD (Heavy Bass: Dubstep, DnB), cosmicMEADOW (Vibrant: House, Trap), neonGARDEN (Underground: House, Techno), quantumVALLEY (Trance, Psytrance), stereoBLOOM (Up-and-coming: Progressive, House), and bionicJUNGLE (Deep House, Tech House).
                2. CRITICAL: Mention bassPOD prominently.
                3. Talk about Downtown EDC and 'The Mesa' at Camp EDC.
                4. IMPORTANT: Use exactly one sentence per stage/area. The app pans the map based on the landmarks mentioned in each sentence.
                5. Use the exact marker names provided in the VISIBLE MARKERS list so the camera pans to them.
                6. Be very detailed and immersive. Describe the stage vibes and music subgenres.
                """.trimIndent()
            } else {
                """
                TOUR TASK:
                1. Provide a fun, immersive, long, and detailed tour of the visible area. 
                2. Identify specific stages, bars, or landmarks. For stages, describe the EDM subgenres played there (e.g. Bass, House, Techno) and the overall vibe.
                3. CRITICAL: For every landmark you mention, use its exact name if it is in the VISIBLE MARKERS list.
                4. Use exactly one sentence per landmark to ensure smooth map panning.
                5. DO NOT use technical jargon (coordinates, scans, viewports).
                """.trimIndent()
            }
        } else ""

        // Full tours ask for a narrated sequence of sentences. Otherwise the prompt carries the
        // user's question and zone, plus the [[MARKER]] and [[NAV]] tag syntax used for ad-hoc
        // navigation.
        val finalPrompt = if (isFullTour) {
            """
                You are the 'Festival AI Guru' giving a personalized guided tour.
                I am giving you a TOP-DOWN screenshot of the festival grounds. 
                STRICT BOUNDARY INSTRUCTION: Only discuss and zoom to features seen ON the hand-drawn map overlay. Ignore surrounding satellite imagery, parking lots, or external roads.

                GEOSPATIAL ANCHORS: $anchors
                
                VISIBLE MARKERS: ${visiblePoints.joinToString(", ")}
                
                COORDINATE LOGIC:
                - Use the ANCHORS above to interpolate lat/lon for visual features. 
                - Latitude decreases from top to bottom.
                - Longitude increases left to right.

                $theme
                
                GENERAL RULES:
                - Keep the vibe energetic and welcoming.
                - Max 12 sentences for specific tours like EDC, otherwise max 6 sentences.
            """.trimIndent()
        } else {
            """
                You are the 'Festival AI Guide'. I am giving you a TOP-DOWN screenshot of a map.
                GEOSPATIAL ANCHORS: $anchors
                
                USER QUESTION: $question
                USER ZONE: ${currentZoneDesc ?: "Outside specific zones"}
                VISIBLE MARKERS IN VIEW: ${visiblePoints.joinToString(", ")}
                
                MAPVUE TASK: DESCRIPTION & AD-HOC NAVIGATION
                1. Analyze the visual features (tents, stages, roads, crowds) in the image.
                2. Provide a fun, festival-centric summary of the visible area based on the user's question. If the user just says "What's this?" or clicks MapVue, describe everything important in view.
                3. AD-HOC NAVIGATION: If the user asks to go to a landmark visible in the image but NOT in the "VISIBLE MARKERS" list above:
                   a. Identify its precise coordinates within the ANCHOR range.
                   b. Drop a marker: [[MARKER: Name, Lat, Lon]] (6 decimal places).
                   c. Start navigation: [[NAV: Name]]
                
                Provide a helpful, precise festival guru summary.
                STRICT VERBAL INSTRUCTIONS:
                - Max 2 sentences.
                - Do not read out coordinates.
                - Do not list every marker added.
                - The word Bass is not referring to fish, is refers to the sound so pronounce it as (Base)
                - Mention artists if you know who is playing at visible stages based on the festival context.
            """.trimIndent()
        }

        // The finished prompt and snapshot go to photoAnalysisTask on the IO dispatcher, tied to
        // the activity's lifecycle scope.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            photoAnalysisTask(this@MapTourController, snap, finalPrompt, isFullTour)
        }
    }

    /**
     * An out-of-range index or a missing helper makes this a no-op. With a null map no animation
     * starts and no callback fires; otherwise the move uses 50 px padding around the overlay and
     * lasts 1000 ms.
     */
    fun focusOverlay(map: GoogleMap?, visibleOverlays: List<GroundOverlayData>, overlayIndex: Int, currentFestivalTitle: String?) {
        if (overlayIndex >= visibleOverlays.size) return
        val helper = mapHelper ?: return
        val overlay = visibleOverlays[overlayIndex]
        val targetBounds = FestivalMapHelper.overlayBounds(overlay)
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(targetBounds, 50), 1000, SnapshotCallback2(overlayIndex, overlay, this, helper, map, targetBounds, currentFestivalTitle, visibleOverlays))
    }

    /** Asks the guide about a photo the user took (MapEventHandler's camera result). */
    fun analyzePhoto(location: LatLng?, facingDegrees: Float, festivalName: String?, photo: Bitmap, thumbnail: Bitmap?) {
        // Returns immediately; the analysis runs on IO in the activity's lifecycle scope, so it is
        // cancelled when that scope ends.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            photoGuruAnalysis(location, facingDegrees, festivalName, this@MapTourController, photo, thumbnail)
        }
    }
}
