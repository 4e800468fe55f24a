package app.assistant

import android.graphics.Bitmap
import app.kml.GroundOverlayData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.delay

suspend fun mapSnapshotTask(
    map: GoogleMap,
    clusterManager: FestivalMapHelper,
    cluster: GroundOverlayData,
    controller: MapTourController,
    photo: Bitmap,
    bounds: LatLngBounds,
    regionName: String?,
    markers: List<Any?>,
    markerCount: Int
) {
    // Half-second pause before the snapshot. The bitmap goes to SuccessListenerAdapter, not back
    // to the caller.
    delay(500)
    map.snapshot(
        SnapshotSaver(
            clusterManager, cluster, controller, photo, bounds, regionName,
            map, markers, markerCount
        )
    )
}
