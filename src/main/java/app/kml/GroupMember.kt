package app.kml

/**
 * Data class representing a member of the group.
 */
data class GroupMember(
    val id: String,
    var name: String,
    val location: com.google.android.gms.maps.model.LatLng? = null,
    val distance: Double = 0.0,
    val nearestFeature: String = "Unknown",
    var lastMessage: String = "",
    var markerHue: Float = 0f,
    var emoji: String? = null,
    val breadcrumbs: List<com.google.android.gms.maps.model.LatLng> = emptyList(),
    var status: String = "NONE",
    var isHardwareBeacon: Boolean = false,
    val batteryLevel: Int = -1,
    var satelliteCount: Int = -1,
    val isPhoneVerified: Boolean = false
)
