/*
 * Records one map position together with a Long timestamp.
 */
package app.kml

import com.google.android.gms.maps.model.LatLng

data class CrumbData(val location: LatLng, val timestamp: Long)
