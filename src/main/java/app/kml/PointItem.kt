package app.kml

/**
 * toString labels the item "Point", not "PointItem", so logs show the plain kind name.
 */
data class PointItem(override val name: String, override val isVisible: Boolean, override val depth: Int, @JvmField val point: PointData) : KmlItem() {
    override fun toString(): String = "Point(name=$name, isVisible=$isVisible, depth=$depth, point=$point)"
}
