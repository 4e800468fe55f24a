package app.kml

/** One row of the layer list: a folder, point, path, area or image overlay at a nesting depth. */
abstract class KmlItem {
    abstract val depth: Int
    abstract val name: String
    abstract val isVisible: Boolean
}
