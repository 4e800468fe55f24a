/*
 * Pairs a KmlFolder with KmlItem's name, visibility and depth, plus an expanded flag.
 */
package app.kml

data class Folder(
    override val name: String,
    override val isVisible: Boolean,
    override val depth: Int,
    val isExpanded: Boolean,
    @JvmField val folder: KmlFolder
) : KmlItem()
