package app.kml

/**
 * toString labels the item "Path", not "PathItem", so logs show the plain kind name.
 */
data class PathItem(override val name: String, override val isVisible: Boolean, override val depth: Int, @JvmField val path: PolylineData) : KmlItem() {
    override fun toString(): String = "Path(name=$name, isVisible=$isVisible, depth=$depth, path=$path)"
}
