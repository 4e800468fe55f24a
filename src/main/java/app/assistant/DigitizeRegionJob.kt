package app.assistant

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

suspend fun digitizeRegionJob(
    i: Int,
    digitizer: MapTourController,
    map: GoogleMap,
    bounds: LatLngBounds,
    center: LatLng?,
    regionName: String?,
    scanName: String,
    regionFeatures: List<LatLng>,
    continuation: CancellableContinuation<Unit>
) {
    // The region index passed on is one-based, so i = 0 is digitized as region 1.
    digitizer.animateToIndex(map, regionFeatures, i + 1, regionName, center, bounds, scanName)
    // Resuming twice would throw, and a cancelled continuation no longer needs resuming.
    if (continuation.isActive) {
        continuation.resume(Unit)
    }
}
