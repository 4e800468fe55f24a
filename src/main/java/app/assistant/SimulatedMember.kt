/*
 * Holds a simulated member's fixed identity and hue, a mutable position, an optional target,
 * status text and a growable breadcrumb list.
 */
package app.assistant

import com.google.android.gms.maps.model.LatLng

data class SimulatedMember @JvmOverloads constructor(
    val id: String,
    val name: String,
    val emoji: String,
    var location: LatLng,
    val hue: Float,
    var target: LatLng? = null,
    var status: String = "",
    val breadcrumbs: MutableList<LatLng> = mutableListOf()
)
