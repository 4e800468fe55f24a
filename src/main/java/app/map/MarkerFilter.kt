/*
 * Filters items by mode. Mode 0 matches points by uid, by the keyword ignoring case, or by three
 * fixed name patterns. Other modes match group members by id or by the keyword with case counted.
 */
package app.map

import app.kml.GroupMember
import app.kml.PointData

class MarkerFilter(
    val mode: Int,
    val name: String,
    val keyword: String
) : Function1<Any, Boolean> {
    /**
     * An empty keyword matches every item, since every string contains the empty string.
     */
    override fun invoke(item: Any): Boolean = when (mode) {
        0 -> {
            val pt = item as PointData
            pt.uid == name ||
            pt.name.contains(keyword, ignoreCase = true) ||
            pt.name.contains("bridge", ignoreCase = true) ||
            pt.name.startsWith("RNode", ignoreCase = true) ||
            pt.name.contains("Heltec", ignoreCase = true)
        }
        else -> {
            val member = item as GroupMember
            member.id == name ||
            member.name.contains(keyword)
        }
    }
}
