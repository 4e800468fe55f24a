/*
 * Tells a RecyclerView's DiffUtil how to compare list entries, with the constructor's kind picking
 * group members for 0 and KML items for any other value. Identity uses member ids or the exact
 * wrapped KML object, content uses ==, and for members a payload names which shown fields changed
 * so a row can be rebound in part.
 */
package app.kml

import androidx.recyclerview.widget.DiffUtil

/**
 * Every item in a list diffed by this callback must match its kind, or the casts throw
 * ClassCastException.
 */
class ItemDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as GroupMember) == (newItem as GroupMember)
            else -> (oldItem as KmlItem) == (newItem as KmlItem)
        }
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as GroupMember).id == (newItem as GroupMember).id
            else -> {
                oldItem as KmlItem
                newItem as KmlItem
                // Two wrappers count as the same item only when both share a subtype and wrap the
                // same object instance, so a Folder never matches a PointItem.
                if (oldItem is Folder && newItem is Folder
                ) {
                    return oldItem.folder === newItem.folder
                } else if (oldItem is PointItem && newItem is PointItem) {
                    return oldItem.point === newItem.point
                } else if (oldItem is PathItem && newItem is PathItem) {
                    return oldItem.path === newItem.path
                } else if (oldItem is Area && newItem is Area) {
                    return oldItem.area === newItem.area
                } else if (oldItem is OverlayItem && newItem is OverlayItem) {
                    return oldItem.overlay === newItem.overlay
                }
                // Mixed subtypes, or a KmlItem subtype not checked above, always fall through to
                // false.
                return false
            }
        }
    }

    override fun getChangePayload(oldItem: Any, newItem: Any) =
        when (kind) {
            0 -> {
                oldItem as GroupMember
                newItem as GroupMember
                // If only the distance differs, the payload is the set {"distance"}.
                val payload = mutableSetOf<String>()
                if (oldItem.distance != newItem.distance) payload.add("distance")
                if (oldItem.nearestFeature != newItem.nearestFeature) payload.add("nearest")
                if (oldItem.lastMessage != newItem.lastMessage) payload.add("message")
                // An empty set becomes null, so a change outside these three fields gets a full
                // rebind.
                payload.ifEmpty { null }
            }
            else -> super.getChangePayload(oldItem, newItem)
        }
}
