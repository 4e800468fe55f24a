package app.map

import android.os.Build
import android.widget.Toast
import app.assistant.AppUpdateInfo
import app.assistant.GeminiResponse
import app.kml.CompassFriend
import app.kml.GroupMember
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable

/** A bridge's name holds the word "bridge" ("MapFest-Bridge", "Bridge 2"), not only its letters ("Bridget"). */
internal val BRIDGE_NAME = Regex("(?<![a-z])bridge(?![a-z])", RegexOption.IGNORE_CASE)

/**
 * One callback type whose behaviour is chosen by kind. Each branch casts o to the type it expects,
 * so passing the wrong type throws ClassCastException. Every branch returns Unit.
 */
class MapEventHandler2(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        return when (kind) {
            0 -> {
                val s = o as String

                activity.selectGroup(s)

                Unit

            }
            1 -> {
                val s = o as String

                activity.selectGroup(s)

                Unit

            }
            2 -> {
                // Sends an empty payload on the "/start_compass" path to every peer in the list.
                // An empty list sends nothing.
                val iterable = o as List<Node>

                for (g in iterable) {

                    val sender = Wearable.getMessageClient(activity)

                    val peer = g

                    sender.sendMessage(peer.id, "/start_compass", "".toByteArray())

                }

                Unit

            }
            3 -> {
                val response = o as GeminiResponse

                activity.launchWithFlags(response)

                Unit

            }
            4 -> {
                val connected = o as Boolean

                // Switches to the UI thread, since this callback's thread is not fixed here.
                activity.runOnUiThread(BleConnectRunnable(activity, connected))

                Unit

            }
            5 -> {
                val response = o as GeminiResponse

                activity.launchWithFlags(response)

                Unit

            }
            6 -> {
                val cloudMembers = o as List<GroupMember>

                val currentUser = activity.auth.currentUser
                val myUid = currentUser?.uid
                val deviceName = activity.userName?.trim()?.toString() ?: ""
                // Masks hashCode to an unsigned 32-bit value and keeps its last four decimal
                // digits. For example, hashCode -1 gives 4294967295, which gives "7295". A null
                // userId gives "0".
                val shortId = ((activity.userId?.hashCode() ?: 0).toLong() and 0xFFFFFFFFL).toString().takeLast(4)
                // Same derivation, applied to the device model string.
                val buildId = (Build.MODEL.hashCode().toLong() and 0xFFFFFFFFL).toString().takeLast(4)

                // 1. CLEANUP CLOUD DATABASE:
                // Find bogus nodes among the cloud members and remove them from Firebase
                val bogusMembers = cloudMembers.filter {
                    // Matches entries built from this device's own ids or from literal id/name
                    // markers. Every later filter repeats these checks.
                    it.id.contains("8022") || it.name.contains("8022") || it.name.contains("node8022", ignoreCase = true)
                            || (activity.userId != null && (it.id.contains(shortId) || it.name.contains(shortId))) || it.id.contains(buildId)
                            || BRIDGE_NAME.containsMatchIn(it.name) || it.id.contains("bridge", ignoreCase = true)
                            || it.name.startsWith("RNode", ignoreCase = true) || it.id.contains("rnode", ignoreCase = true)
                            || it.name.contains("Heltec", ignoreCase = true) || it.id.contains("heltec", ignoreCase = true)
                }
                // Cloud deletion happens only when a group is selected. The deletes are
                // fire-and-forget, so cloudMembers still holds these entries afterwards.
                for (m in bogusMembers) {
                    val gId = activity.groupId
                    if (gId != null) {
                        // Delete the bogus node directly from our own group in Firebase
                        activity.database.child("groups").child(gId).child("members").child(m.id).removeValue()
                    }
                }

                // 2. FILTER MEMBERS:
                // Drop self and bogus nodes, then de-duplicate by id and by name.
                val validMembers = cloudMembers.filterNot { m ->
                    val name = m.name.trim()
                    // Members named "Me" or "User", or named like this device (case-insensitive),
                    // count as self even when the uid differs.
                    val isSelf = m.id == myUid || (deviceName.isNotEmpty() && name.equals(deviceName, ignoreCase = true))
                            || name.equals("Me", ignoreCase = true) || name.equals("User", ignoreCase = true)

                    // The bogus entries are dropped again here because the deletes above have not
                    // been reflected in cloudMembers yet.
                    isSelf ||
                            m.id.contains("8022") || name.contains("8022") || name.contains("node8022", ignoreCase = true)
                            || (activity.userId != null && (m.id.contains(shortId) || name.contains(shortId))) || m.id.contains(buildId) || name.contains(buildId)
                            || BRIDGE_NAME.containsMatchIn(name) || m.id.contains("bridge", ignoreCase = true)
                            || name.startsWith("RNode", ignoreCase = true) || m.id.contains("rnode", ignoreCase = true)
                            || name.contains("Heltec", ignoreCase = true) || m.id.contains("heltec", ignoreCase = true)
                }.distinctBy { it.id }
                    .distinctBy { it.name.lowercase().trim() }

                // 3. MERGE WITH LOCAL/MESH MEMBERS:
                // Restore local markers that are missing from cloud.
                synchronized(activity.groupMembers) {
                    // Snapshot taken before the clear below. Only hardware beacons and "H4"
                    // survive, and everything else is replaced by the cloud list.
                    val localAndMeshMembers = activity.groupMembers.filter { m ->
                        val isLocalMock = m.isHardwareBeacon || m.id == "H4"
                        if (isLocalMock) {
                            // Skip bogus local markers
                            !(m.id.contains("8022") || m.name.contains("8022") || m.name.contains("node8022", ignoreCase = true)
                                    || (activity.userId != null && (m.id.contains(shortId) || m.name.contains(shortId))) || m.id.contains(buildId)
                                    || BRIDGE_NAME.containsMatchIn(m.name) || m.id.contains("bridge", ignoreCase = true)
                                    || m.name.startsWith("RNode", ignoreCase = true) || m.id.contains("rnode", ignoreCase = true)
                                    || m.name.contains("Heltec", ignoreCase = true) || m.id.contains("heltec", ignoreCase = true))
                        } else false
                    }
                    
                    // Clearing and refilling happen under one lock, so other holders of the lock
                    // never see a half-built list.
                    activity.groupMembers.clear()
                    activity.groupMembers.addAll(validMembers)
                    
                    for (localM in localAndMeshMembers) {
                        // A local entry is restored only when no cloud member shares its id or
                        // name (case-insensitive) and it is not named like this device.
                        if (!activity.groupMembers.any { it.id == localM.id || it.name.equals(localM.name, ignoreCase = true) }
                            && !(deviceName.isNotEmpty() && localM.name.equals(deviceName, ignoreCase = true))) {
                            activity.groupMembers.add(localM)
                        }
                    }
                }

                // Runs after the lock is released.
                activity.refreshGroupMembers()
                activity.refreshUi()
                
                activity.binding.compassView.friends = synchronized(activity.groupMembers) {
                    val cleanMembers = activity.groupMembers.filter {
                        val nm = it.name.trim()
                        !BRIDGE_NAME.containsMatchIn(nm) && !it.id.contains("bridge", ignoreCase = true)
                                && !nm.startsWith("RNode", ignoreCase = true) && !it.id.contains("rnode", ignoreCase = true)
                                && !nm.contains("Heltec", ignoreCase = true) && !it.id.contains("heltec", ignoreCase = true)
                                && !it.id.contains("8022") && !nm.contains("8022")
                                && (activity.userId == null || !it.id.contains(shortId)) && !it.id.contains(buildId)
                    }
                    // Members without a location are left off the compass. markerHue becomes a
                    // fully saturated, full-brightness colour.
                    cleanMembers.mapNotNull { member ->
                        member.location?.let { CompassFriend(it, member.name, android.graphics.Color.HSVToColor(floatArrayOf(member.markerHue, 1f, 1f))) }
                    }
                }

                Unit

            }
            7 -> {
                activity.runOnUiThread(MainActivityTask(activity, 18))

                Unit

            }
            8 -> {
                val f = o as Float

                activity.bearing = f

                activity.binding.compassView.userHeading = f

                val m = activity.trackingMode

                // The camera follows the heading only in tracking modes, and only with a target or
                // in 3D. Nothing moves if lastLocation is null.
                if ((m == CameraMode.TRACKING_2D ||
                            m == CameraMode.TRACKING_3D) &&
                    (activity.hasTarget || activity.isThreeDMode())
                ) {

                    activity.lastLocation?.let {

                        activity.updateTrackingCamera(it, false)

                    }

                }

                if (activity.hasTarget) {

                    activity.updateDestinationState()

                }

                // Runs on every heading change, whether or not the camera moved.
                activity.sendCompassData()

                Unit

            }
            9 -> {
                val info = o as AppUpdateInfo

                Toast.makeText(
                    activity,
                    "🚀 Update v${info.versionName} available! Downloading in background...",
                    Toast.LENGTH_LONG
                ).show()

                Unit

            }
            10 -> {
                val size = o as Long

                activity.runOnUiThread(SparkCountUpdater(size, activity))

                Unit

            }
            11 -> {
                val m = o as GroupMember

                // The "rallypoint" id takes its own navigation path. Other members without a
                // location are ignored.
                val isRallypoint = m.id == "rallypoint"

                if (isRallypoint) {

                    activity.navigateToRallypoint()

                } else {

                    m.location?.let { marker ->

                        activity.navigationTargetId = m.id

                        activity.startNavigationTo(marker, m.name)

                    }

                }

                Unit

            }
            12 -> {
                val m = o as GroupMember

                val isRallypoint = m.id == "rallypoint"

                val isWp = m.id.startsWith("wp_")

                val isMesh = m.id.startsWith("mesh_")

                // Rallypoints, "wp_" and "mesh_" entries are removed locally only. Any other
                // member is removed from the cloud group only, and nothing happens without a
                // groupId.
                if (isRallypoint) {

                    activity.removeRallypoint()

                } else if (isWp) {

                    val wpId = m.id

                    synchronized(activity.groupMembers) {
                        activity.groupMembers.removeAll { it.id == wpId }
                    }

                    // The map marker is removed before its map entry is dropped, so no marker is
                    // left on the map without a handle.
                    activity.memberMarkers[wpId]?.remove()

                    activity.memberMarkers.remove(wpId)

                    activity.refreshGroupMembers()

                } else if (isMesh) {

                    synchronized(activity.groupMembers) {

                        activity.groupMembers.removeAll { it.id == m.id }

                    }

                    activity.memberMarkers[m.id]?.remove()

                    activity.memberMarkers.remove(m.id)

                    activity.refreshGroupMembers()

                } else {

                    activity.groupId?.let { gid ->

                        activity.database.child("groups").child(gid).child("members").child(m.id)
                            .removeValue()

                    }

                }

                Unit

            }
            13 -> {
                val m = o as GroupMember

                // Animated zoom to 18. A member without a location does nothing.
                m.location?.let { loc ->

                    activity.googleMap?.animateCamera(

                        CameraUpdateFactory.newLatLngZoom(loc, 18f)

                    )

                }

                Unit

            }
            else -> {
                // Any unlisted kind lands here and expects a LatLng. It does an instant move to
                // zoom 18.5.
                val latLng = o as LatLng

                activity.googleMap?.moveCamera(

                    CameraUpdateFactory.newLatLngZoom(latLng, 18.5f)

                )

                Unit

            }
        }
    }
}
