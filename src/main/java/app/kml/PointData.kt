/*
 * Holds one named point with its coordinates, altitude, category and visibility.
 */
package app.kml

/**
 * If uid is omitted, each instance gets a fresh random UUID string.
 */
data class PointData(
    var uid: String = java.util.UUID.randomUUID().toString(),
    var name: String,
    val description: String,
    @JvmField var latitude: Double = 0.0,
    @JvmField var longitude: Double = 0.0,
    var altitude: Double = 0.0,
    val iconUrl: String? = null,
    var category: String = "General",
    var isVisible: Boolean = true
)
