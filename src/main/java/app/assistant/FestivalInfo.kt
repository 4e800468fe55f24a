/*
 * Holds one festival's store id, display name, price text, end time in epoch milliseconds and map
 * position.
 */
package app.assistant

import com.google.android.gms.maps.model.LatLng

data class FestivalInfo(val id: String, val name: String, val price: String, val endDate: Long, val location: LatLng)
