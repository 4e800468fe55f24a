/*
 * Turns a finished map snapshot into a digitization request. It collects the helper's named points
 * and areas that lie inside the map's current visible bounds, then builds a prompt with those
 * names and the corner coordinates. Bitmap and prompt go to tourScanTask on the IO dispatcher.
 * When no bitmap arrives, it skips the scan and calls digitizeRegionJob on the main dispatcher, so
 * the tour still advances and the continuation is resumed. All tour state rides along in the
 * constructor fields so that either branch can carry the sequence on.
 */
package app.assistant

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SnapshotReadyListener(
    private val index: Int,
    private val owner: MapTourController,
    private val map: GoogleMap,
    private val userLocation: LatLng?,
    private val bounds: LatLngBounds,
    private val scanName: String,
    private val regionName: String?,
    private val areaCenters: List<LatLng>,
    private val continuation: CancellableContinuation<Unit>
) : GoogleMap.SnapshotReadyCallback {

    override fun onSnapshotReady(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Bounds come from the projection at snapshot time, not from the bounds field, so the
            // filtering and the prompt corners match what the image shows.
            val visibleRegion = map.projection.visibleRegion
            val latLngBounds = visibleRegion.latLngBounds
            val helper = owner.mapHelper
            // Without a mapHelper both lists are empty and the prompt lists no known features.
            val discoveredPoints = helper?.getPointList() ?: emptyList()
            val visiblePoints = ArrayList<Pair<String, LatLng>>()

            // Lost Lands labels are left out when scanning a Lost Lands region
            for (p in discoveredPoints) {
                // Both checks ignore case: a region named "lost lands north" skips a point named
                // "Old Lost Lands Gate". With a null or other regionName, every point is kept.
                if (regionName?.startsWith("Lost Lands", ignoreCase = true) == true && p.first.contains("LOST LANDS", ignoreCase = true)) {
                    continue
                }
                visiblePoints.add(p)
            }
            
            // Only points whose position lies inside the visible bounds are named in the prompt.
            val strictVisiblePoints = visiblePoints.filter {
                latLngBounds.contains(it.second)
            }
            val visiblePointNames = strictVisiblePoints.map { it.first }

            val discoveredAreas = helper?.getPolygonBoundsList() ?: emptyList()
            val strictVisibleAreas = discoveredAreas.filter {
                // An area counts as visible only when the center of its bounds is in view, so a
                // large area that overlaps the view with its center outside is left out.
                latLngBounds.contains(it.second.center)
            }
            val visibleAreaNames = strictVisibleAreas.map { it.first }

            // One-based for display: index = 0 with 3 regions reads "Region 1/3".
            val regionIndex = index + 1
            val totalRegions = areaCenters.size
            
            // Empty lists join to empty strings, so the prompt then reads "Known Points: " with
            // nothing after it.
            val visiblePlaceNames = visiblePointNames.joinToString(", ")
            val visibleAreaNamesList = visibleAreaNames.joinToString(", ")

            // Corner coordinates of the captured map area
            val northEastLat = latLngBounds.northeast.latitude
            val northEastLon = latLngBounds.northeast.longitude
            val southWestLat = latLngBounds.southwest.latitude
            val southWestLon = latLngBounds.southwest.longitude

            // Top-left pairs the north latitude with the west longitude, and bottom-right pairs
            // south with east. For example, NE (10, 20) and SW (5, 15) give top-left 10, 15 and
            // bottom-right 5, 20.
            val snapshotPrompt = """
                    DIGITIZATION SCAN: $scanName (Region $regionIndex/$totalRegions)
                    STRICT OVERLAY FOCUS: Only digitize features seen ON this hand-drawn map overlay. 
                    
                    REFERENCE DATA (GROUND TRUTH):
                    - Known Points: $visiblePlaceNames
                    - Known Areas: $visibleAreaNamesList
                    
                    GEOSPATIAL COORDINATE SYSTEM (CRITICAL):
                    The image you see is exactly bounded by these anchors:
                    - TOP-LEFT CORNER (0,0): $northEastLat, $southWestLon
                    - BOTTOM-RIGHT CORNER (width,height): $southWestLat, $northEastLon
                    
                    MATH FOR ACCURACY:
                    - Latitude DECREASES from top to bottom. Longitude INCREASES from left to right.
                    
                    TASK: Identify all visible features. Drop INVISIBLE markers: [[MARKER: Name, Lat, Lon]]
                    Verify your coordinates against the 'Known Points' provided above.
                    
                    OUTPUT: Respond ONLY with markers and technical confirmation. No narration yet.
                """.trimIndent()
            
            // Send the snapshot and prompt on the IO dispatcher
            owner.activity.lifecycleScope.launch(
                Dispatchers.IO
            ) {
                // tourScanTask is given the continuation together with all the region data needed
                // to carry the tour on.
                tourScanTask(
                    controller = owner,
                    bitmap = bitmap,
                    prompt = snapshotPrompt,
                    continuation = continuation,
                    map = map,
                    areaCenters = areaCenters,
                    index = index,
                    regionName = regionName,
                    userLocation = userLocation,
                    bounds = bounds,
                    scanName = scanName
                )
            }
        } else {
            // Snapshot failed, move on
            owner.activity.lifecycleScope.launch(
                Dispatchers.Main
            ) {
                // Runs on the Main dispatcher because GoogleMap calls have to be made on the UI
                // thread.
                digitizeRegionJob(
                    index = index,
                    controller = owner,
                    map = map,
                    bounds = bounds,
                    userLocation = userLocation,
                    regionName = regionName,
                    scanName = scanName,
                    areaCenters = areaCenters,
                    continuation = continuation
                )
            }
        }
    }
}
