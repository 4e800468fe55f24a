package app.assistant

import android.graphics.Bitmap
import app.kml.GroundOverlayData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.delay

suspend fun mapSnapshotTask(
    map: GoogleMap,
    mapHelper: FestivalMapHelper,
    overlay: GroundOverlayData,
    controller: MapTourController,
    photo: Bitmap,
    bounds: LatLngBounds,
    regionName: String?,
    overlays: List<Any?>,
    index: Int
) {
    // Half-second pause before the snapshot. The bitmap goes to SnapshotSaver, not back
    // to the caller.
    delay(500)
    map.snapshot(
        SnapshotSaver(
            mapHelper, overlay, controller, photo, bounds, regionName,
            map, overlays, index
        )
    )
}
