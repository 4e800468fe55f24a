/*
 * Tests one item against a stored target string, with the test chosen by kind. Kinds 1 through 5
 * compare member ids, and the else branch compares a PointData uid. Kind 0 also accepts any name
 * containing "bridge" but rejects beacons, while kind 6 ignores its item, logs and returns Unit.
 */
package app.map

import android.util.Log
import app.kml.GroupMember
import app.kml.PointData

class NodeMatcher(
    private val target: String,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(item: Any?): Any {
        return when (kind) {
            0 -> {
                val member = item as GroupMember

                (member.id == target ||
                        (member.name.contains("bridge", ignoreCase = true))) &&
                        !member.isHardwareBeacon &&
                        !member.name.contains("Beacon", ignoreCase = true)

            }
            1 -> {
                val member = item as GroupMember

                member.id == target

            }
            2 -> {
                val member = item as GroupMember

                member.id == target

            }
            3 -> {
                val member = item as GroupMember

                member.id == target

            }
            4 -> {
                val member = item as GroupMember

                member.id == target

            }
            5 -> {
                val member = item as GroupMember

                member.id == target

            }
            6 -> {
                // The item is only cast and never read; target is used as the group id in the log
                // message.
                val result = item as Void?

                Log.i("AppUpdateManager", "Successfully mirrored update to group $target!")

                Unit

            }
            else -> {
                val point = item as PointData

                point.uid == target

            }
        }
    }
}
