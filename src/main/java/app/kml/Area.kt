/*
 * Pairs a PolygonData with the name, visibility and depth it overrides from KmlItem.
 */
package app.kml

data class Area(
    override val name: String,
    override val isVisible: Boolean,
    override val depth: Int,
    @JvmField val area: PolygonData
) : KmlItem()
