/*
 * Dispatches MainActivity callbacks by an integer kind. Each branch casts its argument and then
 * calls into the activity: selecting groups, messaging wearable nodes, showing assistant
 * responses, handling BLE state and compass heading, navigating, removing members and moving the
 * camera. The longest branch takes the cloud member list and deletes entries matching the bridge,
 * RNode, Heltec, 8022 or own-device patterns from Firebase. It then filters and de-duplicates the
 * rest, merges surviving local beacons into activity.groupMembers, and refreshes the UI and
 * compass. Every access to groupMembers here sits inside synchronized(activity.groupMembers),
 * while memberMarkers and googleMap are used without that lock.
 */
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
 * One callback type whose behaviour is chosen by kind. Each branch casts arg to the type it expects,
 * so passing the wrong type throws ClassCastException. Every branch returns Unit.
 */
class MapEventHandler2(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?) -> Any {
    // Any kind outside 0 to 13 falls through to the else branch, which expects a LatLng.
    override fun invoke(arg: Any?): Any {
        return when (kind) {
            0 -> {
                val groupId = arg as String

                activity.selectGroup(groupId)

                Unit

            }
            1 -> {
                val groupId = arg as String

                activity.selectGroup(groupId)

                Unit

            }
            2 -> {
                // The cast to List<Node> is unchecked because of type erasure, so a list holding
                // other element types only fails when an element is used in the loop.
                val iterable = arg as List<Node>

                for (g in iterable) {

                    val sender = Wearable.getMessageClient(activity)

                    val peer = g

                    // Sends the path "/start_compass" with an empty payload to each node; the
                    // returned task is not awaited, so a failed send goes unnoticed here.
                    sender.sendMessage(peer.id, "/start_compass", "".toByteArray())

                }

                Unit

            }
            3 -> {
                val response = arg as GeminiResponse

                activity.launchWithFlags(response)

                Unit

            }
            4 -> {
                val connected = arg as Boolean

                // The connection flag is handed to BleConnectRunnable and run on the UI thread, so
                // this callback may arrive on any thread.
                activity.runOnUiThread(BleConnectRunnable(activity, connected))

                Unit

            }
            5 -> {
                val response = arg as GeminiResponse

                activity.launchWithFlags(response)

                Unit

            }
            6 -> {
                val cloudMembers = arg as List<GroupMember>

                val currentUser = activity.auth.currentUser
                val myUid = currentUser?.uid
                val myName = activity.userName?.trim()?.toString() ?: ""
                // Builds a four-digit tag from the user id hash: the hash is widened to an
                // unsigned 32-bit value, printed in decimal and cut to its last four digits. For
                // example, a hash of -1 becomes 4294967295 and the tag "7295". A null userId gives
                // "0", but every use is guarded by a userId null check.
                val shortId = ((activity.userId?.hashCode() ?: 0).toLong() and 0xFFFFFFFFL).toString().takeLast(4)
                // The same unsigned-hash tag is built from the device model; unlike shortId, it is
                // applied without any null guard.
                val modelId = (Build.MODEL.hashCode().toLong() and 0xFFFFFFFFL).toString().takeLast(4)

                // 1. CLEANUP CLOUD DATABASE:
                // Find bogus nodes among the cloud members and remove them from Firebase
                val bogusMembers = cloudMembers.filter {
                    // A member is bogus if its id or name contains "8022", its id or name holds
                    // the user tag, its id holds the model tag, or it looks like a bridge, RNode
                    // or Heltec device.
                    it.id.contains("8022") || it.name.contains("8022") || it.name.contains("node8022", ignoreCase = true)
                            || (activity.userId != null && (it.id.contains(shortId) || it.name.contains(shortId))) || it.id.contains(modelId)
                            || BRIDGE_NAME.containsMatchIn(it.name) || it.id.contains("bridge", ignoreCase = true)
                            || it.name.startsWith("RNode", ignoreCase = true) || it.id.contains("rnode", ignoreCase = true)
                            || it.name.contains("Heltec", ignoreCase = true) || it.id.contains("heltec", ignoreCase = true)
                }
                // Each removeValue call is asynchronous and not awaited. Nothing is deleted when
                // no group is selected, but these members are still dropped locally by the filter
                // below.
                for (member in bogusMembers) {
                    val gId = activity.groupId
                    if (gId != null) {
                        // Delete the bogus node directly from our own group in Firebase
                        activity.database.child("groups").child(gId).child("members").child(member.id).removeValue()
                    }
                }

                // 2. FILTER MEMBERS:
                // Drop self and bogus nodes, then de-duplicate by id and by name.
                val validMembers = cloudMembers.filterNot { member ->
                    val name = member.name.trim()
                    // Self is matched by auth uid, by the trimmed name equal to the user's name
                    // ignoring case, or by the literal names "Me" and "User".
                    val isSelf = member.id == myUid || (myName.isNotEmpty() && name.equals(myName, ignoreCase = true))
                            || name.equals("Me", ignoreCase = true) || name.equals("User", ignoreCase = true)

                    // Repeats the bogus test on the trimmed name, and also drops names containing
                    // the model tag.
                    isSelf ||
                            member.id.contains("8022") || name.contains("8022") || name.contains("node8022", ignoreCase = true)
                            || (activity.userId != null && (member.id.contains(shortId) || name.contains(shortId))) || member.id.contains(modelId) || name.contains(modelId)
                            || BRIDGE_NAME.containsMatchIn(name) || member.id.contains("bridge", ignoreCase = true)
                            || name.startsWith("RNode", ignoreCase = true) || member.id.contains("rnode", ignoreCase = true)
                            || name.contains("Heltec", ignoreCase = true) || member.id.contains("heltec", ignoreCase = true)
                }.distinctBy { it.id }
                    .distinctBy { it.name.lowercase().trim() }

                // 3. MERGE WITH LOCAL/MESH MEMBERS:
                // Restore local markers that are missing from cloud.
                synchronized(activity.groupMembers) {
                    // Only hardware beacons and the entry with id "H4" can survive from the old
                    // local list. Every other old entry is discarded, and the cloud list replaces
                    // it.
                    val localAndMeshMembers = activity.groupMembers.filter { member ->
                        val isLocalMock = member.isHardwareBeacon || member.id == "H4"
                        if (isLocalMock) {
                            // Skip bogus local markers
                            !(member.id.contains("8022") || member.name.contains("8022") || member.name.contains("node8022", ignoreCase = true)
                                    || (activity.userId != null && (member.id.contains(shortId) || member.name.contains(shortId))) || member.id.contains(modelId)
                                    || BRIDGE_NAME.containsMatchIn(member.name) || member.id.contains("bridge", ignoreCase = true)
                                    || member.name.startsWith("RNode", ignoreCase = true) || member.id.contains("rnode", ignoreCase = true)
                                    || member.name.contains("Heltec", ignoreCase = true) || member.id.contains("heltec", ignoreCase = true))
                        } else false
                    }
                    
                    // Clearing and refilling inside the lock means other threads never see a
                    // half-built list.
                    activity.groupMembers.clear()
                    activity.groupMembers.addAll(validMembers)
                    
                    for (localMember in localAndMeshMembers) {
                        // A local member is added only if no kept member shares its id or its name
                        // ignoring case, and it is not named like the user. Names are compared
                        // untrimmed here.
                        if (!activity.groupMembers.any { it.id == localMember.id || it.name.equals(localMember.name, ignoreCase = true) }
                            && !(myName.isNotEmpty() && localMember.name.equals(myName, ignoreCase = true))) {
                            activity.groupMembers.add(localMember)
                        }
                    }
                }

                // Both refreshes run after the lock is released.
                activity.refreshGroupMembers()
                activity.refreshUi()
                
                // The compass gets its own filtered copy. It applies no self check, and members
                // without a location are dropped by mapNotNull.
                activity.binding.compassView.friends = synchronized(activity.groupMembers) {
                    val cleanMembers = activity.groupMembers.filter {
                        val name = it.name.trim()
                        !BRIDGE_NAME.containsMatchIn(name) && !it.id.contains("bridge", ignoreCase = true)
                                && !name.startsWith("RNode", ignoreCase = true) && !it.id.contains("rnode", ignoreCase = true)
                                && !name.contains("Heltec", ignoreCase = true) && !it.id.contains("heltec", ignoreCase = true)
                                && !it.id.contains("8022") && !name.contains("8022")
                                && (activity.userId == null || !it.id.contains(shortId)) && !it.id.contains(modelId)
                    }
                    cleanMembers.mapNotNull { member ->
                        member.location?.let { CompassFriend(it, member.name, android.graphics.Color.HSVToColor(floatArrayOf(member.markerHue, 1f, 1f))) }
                    }
                }

                Unit

            }
            7 -> {
                // Posts MainActivityTask with kind 18 to the UI thread.
                activity.runOnUiThread(MainActivityTask(activity, 18))

                Unit

            }
            8 -> {
                val heading = arg as Float

                activity.bearing = heading

                activity.binding.compassView.userHeading = heading

                val mode = activity.trackingMode

                // The camera follows the heading only in 2D or 3D tracking mode, only when a
                // target is set or 3D mode is on, and only once a last location exists.
                if ((mode == CameraMode.TRACKING_2D ||
                            mode == CameraMode.TRACKING_3D) &&
                    (activity.hasTarget || activity.isThreeDMode())
                ) {

                    activity.lastLocation?.let {

                        activity.updateTrackingCamera(it, false)

                    }

                }

                if (activity.hasTarget) {

                    activity.updateDestinationState()

                }

                // Compass data is sent on every heading update, whether or not the camera moved.
                activity.sendCompassData()

                Unit

            }
            9 -> {
                val info = arg as AppUpdateInfo

                Toast.makeText(
                    activity,
                    "🚀 Update v${info.versionName} available! Downloading in background...",
                    Toast.LENGTH_LONG
                ).show()

                Unit

            }
            10 -> {
                val sparks = arg as Long

                // The spark count is applied on the UI thread through SparkCountUpdater.
                activity.runOnUiThread(SparkCountUpdater(sparks, activity))

                Unit

            }
            11 -> {
                val member = arg as GroupMember

                // The id "rallypoint" is reserved and goes to a dedicated navigation path that
                // does not use the member's location.
                val isRallypoint = member.id == "rallypoint"

                if (isRallypoint) {

                    activity.navigateToRallypoint()

                } else {

                    // A member with no location is ignored. Otherwise the target id is stored
                    // before navigation starts, so it is already set when startNavigationTo runs.
                    member.location?.let { location ->

                        activity.navigationTargetId = member.id

                        activity.startNavigationTo(location, member.name)

                    }

                }

                Unit

            }
            12 -> {
                val member = arg as GroupMember

                val isRallypoint = member.id == "rallypoint"

                val isWp = member.id.startsWith("wp_")

                val isMesh = member.id.startsWith("mesh_")

                // The rallypoint is tested first. The "wp_" and "mesh_" prefixes are local-only
                // entries, removed from the list and their map markers; any other id is deleted
                // from the group's Firebase members instead.
                if (isRallypoint) {

                    activity.removeRallypoint()

                } else if (isWp) {

                    val wpId = member.id

                    synchronized(activity.groupMembers) {
                        activity.groupMembers.removeAll { it.id == wpId }
                    }

                    // The marker is removed from the map before its entry is dropped from
                    // memberMarkers. Reversing these steps would lose the reference and leave the
                    // marker on screen.
                    activity.memberMarkers[wpId]?.remove()

                    activity.memberMarkers.remove(wpId)

                    activity.refreshGroupMembers()

                } else if (isMesh) {

                    synchronized(activity.groupMembers) {

                        activity.groupMembers.removeAll { it.id == member.id }

                    }

                    activity.memberMarkers[member.id]?.remove()

                    activity.memberMarkers.remove(member.id)

                    activity.refreshGroupMembers()

                } else {

                    // Without a selected group, removing a cloud member does nothing.
                    activity.groupId?.let { gid ->

                        activity.database.child("groups").child(gid).child("members").child(member.id)
                            .removeValue()

                    }

                }

                Unit

            }
            13 -> {
                val member = arg as GroupMember

                member.location?.let { loc ->

                    activity.googleMap?.animateCamera(

                        CameraUpdateFactory.newLatLngZoom(loc, 18f)

                    )

                }

                Unit

            }
            else -> {
                val latLng = arg as LatLng

                activity.googleMap?.moveCamera(

                    CameraUpdateFactory.newLatLngZoom(latLng, 18.5f)

                )

                Unit

            }
        }
    }
}
