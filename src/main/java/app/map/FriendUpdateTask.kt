/*
 * Runs one of two UI updates for MainActivity, and which constructor built the task decides which.
 * Mode 0 may show a toast, refreshes the group views, then rebuilds the compass friend markers
 * from groupMembers under that list's lock, leaving out relay hardware and this device's own
 * entries. Mode 1 swaps in a new member list under the same lock and refreshes the views. If there
 * is a message, it may show it in the alert banner and react to a rally point, and it always
 * appends it to the message log. The payload field carries mode-specific data that run casts
 * according to mode.
 */
package app.map

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Toast
import app.kml.CompassFriend
import app.kml.GroupMember
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import kotlin.jvm.internal.Ref

/**
 * Mode 0 refreshes the UI after a GPS fix; mode 1 replaces the group member list
 * and shows an incoming message.
 */
class FriendUpdateTask : Runnable {
    /**
     * Set only by the constructors; run casts payload on its value, so mode and payload type must
     * agree.
     */
    val mode: Int
    val activity: MainActivity
    val message: String?
    val showAlert: Boolean
    /**
     * Holds a Ref.BooleanRef in mode 0 and a List<GroupMember> in mode 1.
     */
    val payload: Any

    constructor(activity: MainActivity, message: String?, showAlert: Boolean, members: List<GroupMember>) {
        mode = 1
        this.activity = activity
        this.message = message
        this.showAlert = showAlert
        payload = members
    }

    /**
     * The flag is read when run executes, not here, so a change made to it before the task runs is
     * still seen.
     */
    constructor(fixAcquired: Ref.BooleanRef, showAlert: Boolean, activity: MainActivity, message: String) {
        mode = 0
        payload = fixAcquired
        this.showAlert = showAlert
        this.activity = activity
        this.message = message
    }

    override fun run() {
        when (mode) {
            0 -> {
                val fixAcquired = payload as Ref.BooleanRef
                if (fixAcquired.element && showAlert) {
                    Toast.makeText(activity, "GPS Fix Acquired: " + message, Toast.LENGTH_SHORT).show()
                }
                activity.onGroupMembersChanged()
                activity.updateFriendTag()
                activity.tocAdapter.notifyDataSetChanged()
                val compassView = activity.binding.compassView
                // This is the same lock mode 1 holds while it clears and refills the list, so the
                // filter never sees that swap half done.
                val friends = synchronized(activity.groupMembers) {
                    val deviceId = activity.deviceId
                    // The hash is read as unsigned 32-bit before the last four digits are taken,
                    // so a hash of -1 gives 4294967295 and a suffix of "7295". With a null
                    // deviceId the suffix is "0", which no id is matched against.
                    val ownIdSuffix = ((deviceId?.hashCode() ?: 0).toLong() and 0xffffffffL).toString().takeLast(4)
                    // The device model name gets the same unsigned, last-four-digits treatment,
                    // and any id containing it is skipped.
                    val modelIdSuffix = (Build.MODEL.hashCode().toLong() and 0xffffffffL).toString().takeLast(4)
                    // Skip relay hardware and entries that belong to this device.
                    val candidates = ArrayList<GroupMember>()
                    // Iterates over a copy of the list.
                    for (member in activity.groupMembers.toList()) {
                        val name = member.name.trim()
                        // Tests are plain substring checks, so an own suffix of "7295" drops every
                        // id containing 7295 anywhere, not only at the end.
                        if (!BRIDGE_NAME.containsMatchIn(name) && !member.id.contains("bridge", ignoreCase = true)
                                && !name.startsWith("RNode", ignoreCase = true) && !member.id.contains("rnode", ignoreCase = true)
                                && !name.contains("Heltec", ignoreCase = true) && !member.id.contains("heltec", ignoreCase = true)
                                && !member.id.contains("8022") && !name.contains("8022")
                                && (deviceId == null || !member.id.contains(ownIdSuffix)) && !member.id.contains(modelIdSuffix)) {
                            candidates.add(member)
                        }
                    }
                    val markers = ArrayList<CompassFriend>()
                    for (member in candidates) {
                        val location = member.location
                        // Members with no location get no marker, and each marker's color uses
                        // full saturation and full value at the member's hue.
                        val marker = if (location != null) {
                            CompassFriend(location, member.name, Color.HSVToColor(floatArrayOf(member.markerHue, 1.0f, 1.0f)))
                        } else {
                            null
                        }
                        if (marker != null) {
                            markers.add(marker)
                        }
                    }
                    markers
                }
                // The view is handed the finished list only after the lock is released.
                compassView.friends = friends
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val members = payload as List<GroupMember>
                // Clear and addAll share one lock, so readers such as mode 0 see either the old
                // list or the new one.
                synchronized(activity.groupMembers) {
                    activity.groupMembers.clear()
                    activity.groupMembers.addAll(members)
                }
                activity.onGroupMembersChanged()
                activity.updateFriendTag()
                if (message != null) {
                    if (showAlert) {
                        activity.binding.alertText.text = message
                        activity.binding.alertBanner.visibility = View.VISIBLE
                        activity.handler.postDelayed(MainActivityTask(activity, 15), 7000L)
                        if (message.contains("RALLY POINT", ignoreCase = true)) {
                            // Any member may be chosen, so the point can differ from run to run,
                            // and an empty list makes random() throw NoSuchElementException.
                            val location = members.random().location
                            if (location != null) {
                                activity.rallyPointLocation = location
                                activity.binding.compassView.rallypointLocation = location
                                activity.mapController?.addTemporaryPoint(location, "Simulated Friend", "Friend")
                                activity.tocAdapter.notifyDataSetChanged()
                                activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18.5f))
                            }
                        }
                    }
                    // Each message is appended on a new line whether or not showAlert is set, and
                    // the panel text is set to match.
                    val log = activity.messageLog + "\n" + message
                    activity.messageLog = log
                    activity.binding.messagePanel.logText.text = log
                }
            }
        }
    }
}
