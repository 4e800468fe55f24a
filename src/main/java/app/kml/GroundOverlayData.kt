/*
 * Holds one ground overlay's state: a generated unique id, image name, north/south/east/west
 * bounds, rotation, draw order, optional corner points and a visibility flag.
 */
package app.kml

import com.google.android.gms.maps.model.LatLng
import java.util.UUID

data class GroundOverlayData(
    @JvmField val uid: String = UUID.randomUUID().toString(),
    var name: String = "",
    var imageName: String = "",
    @JvmField var north: Double = 0.0,
    @JvmField var south: Double = 0.0,
    @JvmField var east: Double = 0.0,
    @JvmField var west: Double = 0.0,
    var rotation: Double = 0.0,
    var drawOrder: Int = 0,
    var quadCoordinates: List<LatLng>? = null,
    var isVisible: Boolean = true
)
