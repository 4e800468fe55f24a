package app.assistant

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

suspend fun snapshotDelayJob(
    i: Int,
    owner: MapTourController,
    map: GoogleMap,
    bounds: LatLngBounds,
    center: LatLng?,
    scanName: String,
    regionName: String?,
    regionFeatures: List<LatLng>,
    continuation: CancellableContinuation<Unit>
) {
    // The delay is cancellable; cancelling during it means no snapshot is taken.
    delay(2500)
    // The result arrives asynchronously in SnapshotReadyListener, which takes over resuming the
    // continuation.
    map.snapshot(
        SnapshotReadyListener(i, owner, map, center, bounds, scanName, regionName, regionFeatures, continuation)
    )
}
