/*
 * Moves the tour on to the next region through the controller, then resumes the waiting caller so
 * the suspended tour sequence can continue.
 */
package app.assistant

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

suspend fun digitizeRegionJob(
    index: Int,
    controller: MapTourController,
    map: GoogleMap,
    bounds: LatLngBounds,
    userLocation: LatLng?,
    regionName: String?,
    scanName: String,
    areaCenters: List<LatLng>,
    continuation: CancellableContinuation<Unit>
) {
    // The region index passed on is one-based, so index = 0 is digitized as region 1.
    controller.animateToIndex(map, areaCenters, index + 1, regionName, userLocation, bounds, scanName)
    // isActive is false once the continuation was resumed or cancelled, and resuming it a second
    // time would throw.
    if (continuation.isActive) {
        continuation.resume(Unit)
    }
}
