/*
 * Holds a polygon outline as LatLng coordinates, with height, fill and stroke styling, a category
 * and a visibility flag.
 */
package app.kml

import com.google.android.gms.maps.model.LatLng

data class PolygonData(
    val uid: String,
    val name: String,
    val description: String,
    @JvmField var coordinates: List<LatLng>,
    val height: Float,
    val color: Int,
    val strokeColor: Int,
    val strokeWidth: Float,
    val category: String,
    var isVisible: Boolean
)
