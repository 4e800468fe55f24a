/*
 * Pairs a map position with a display name and an integer color.
 */
package app.kml

import com.google.android.gms.maps.model.LatLng

data class CompassFriend(
    val location: LatLng,
    val name: String,
    val color: Int
)
