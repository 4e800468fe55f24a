package app.map

import android.util.Log
import app.kml.GroupMember
import app.kml.PointData

/**
 * Predicates matching against target, chosen by kind. Each returns a Boolean except kind 6.
 */
class NodeMatcher(
    private val target: String,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        return when (kind) {
            0 -> {
                // Matches the target id or any name containing "bridge", but never a hardware
                // beacon or a name containing "Beacon".
                val m = o as GroupMember

                (m.id == target ||
                        (m.name.contains("bridge", ignoreCase = true))) &&
                        !m.isHardwareBeacon &&
                        !m.name.contains("Beacon", ignoreCase = true)

            }
            // Kinds 1 to 5 share the same exact-id match.
            1 -> {
                val m = o as GroupMember

                m.id == target

            }
            2 -> {
                val m = o as GroupMember

                m.id == target

            }
            3 -> {
                val m = o as GroupMember

                m.id == target

            }
            4 -> {
                val m = o as GroupMember

                m.id == target

            }
            5 -> {
                val m = o as GroupMember

                m.id == target

            }
            6 -> {
                // The cast only checks that the result is null, and its value is unused.
                val result = o as Void?

                Log.i("AppUpdateManager", "Successfully mirrored update to group $target!")

                Unit

            }
            else -> {
                val s = o as PointData

                s.uid == target

            }
        }
    }
}
