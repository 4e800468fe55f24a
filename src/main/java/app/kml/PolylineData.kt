/*
 * Holds a line path as LatLng coordinates, with color, width and a visibility flag.
 */
package app.kml

import com.google.android.gms.maps.model.LatLng

data class PolylineData(
    val uid: String,
    val name: String,
    @JvmField var coordinates: List<LatLng>,
    val color: Int,
    val width: Float,
    var isVisible: Boolean
)
