/*
 * Waits for the map to settle, then asks for a snapshot. The listener carries all tour state
 * onward, so the continuation is resumed further down that chain, not here.
 */
package app.assistant

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

suspend fun snapshotDelayJob(
    index: Int,
    owner: MapTourController,
    map: GoogleMap,
    bounds: LatLngBounds,
    userLocation: LatLng?,
    scanName: String,
    regionName: String?,
    areaCenters: List<LatLng>,
    continuation: CancellableContinuation<Unit>
) {
    // A 2500 ms pause before capture; being a suspending delay, it ends early if the coroutine is
    // cancelled.
    delay(2500)
    map.snapshot(
        SnapshotReadyListener(index, owner, map, userLocation, bounds, scanName, regionName, areaCenters, continuation)
    )
}
