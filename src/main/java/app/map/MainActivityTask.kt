/*
 * Runs one of many UI and state updates on MainActivity, chosen by the action code given at
 * construction. Because it is a Runnable, it can be posted and run later, and with(activity) lets
 * the bare names resolve against the activity. Most codes make a single view, toast or refresh
 * call. A few carry the real logic: picking a compass style for the festival, requesting startup
 * permissions, tearing down group state, rebuilding peer markers and the friend list from
 * groupMembers, and moving the camera. Codes 16 and 17 share the same self and bridge tests, built
 * from four-digit hashes, and both read groupMembers only while holding its lock.
 */
package app.map

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import app.geo.GeoDistance
import app.kml.CompassStyle
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import java.util.LinkedHashSet

/**
 * action is fixed for the life of the instance, so each posted task always performs the same
 * branch; codes with no branch of their own hide the replay-tour button.
 */
class MainActivityTask(val activity: MainActivity, val action: Int) : Runnable {
    override fun run() {
        with(activity) {
        when (action) {
            0 -> {
                // Nothing happens without a target. Otherwise tracking mode is switched on first,
                // then the last known fix, if any, goes to handleLocation; with no fix only the
                // mode changes.
                if (hasTarget) {
                    toggleTrackingMode(true)
                    lastLocation?.let { handleLocation(it) }
                }
            }
            1 -> {
                refreshFestivalData()
                // A null festivalName falls back to a fixed festival name, so a style is always
                // chosen.
                val festival = festivalName ?: "Lost Lands"
                // The tests run in order, so a name holding two of the tags gets the style of the
                // first one matched, and a name holding none gets CLASSIC.
                val style = when {
                    festival.contains("EDC") -> CompassStyle.SPACE_GAIA
                    festival.contains("Lost Lands") -> CompassStyle.LASER_REX
                    festival.contains("NiteHarts") -> CompassStyle.NITEHARTS
                    else -> CompassStyle.CLASSIC
                }
                // The style is passed as its enum constant name, a string, next to the theme
                // looked up for the same festival name.
                applyFestival(festival, MainActivity.themeForFestival(festival), style.name)
            }
            2 -> showHardwareLog()
            3 -> {
                binding.startupStatus.text = "Checking Permissions..."

                val perms = mutableListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA
                )

                // From API 31 (Android 12, S) the Bluetooth scan and connect permissions must be
                // requested at runtime, so they are added only there; older devices ask for
                // location and camera alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    perms.add(Manifest.permission.BLUETOOTH_SCAN)
                    perms.add(Manifest.permission.BLUETOOTH_CONNECT)
                }

                activityLauncher.launch(perms.toTypedArray())
            }
            4 -> {
                refreshToc()
                refreshUi()
                tocAdapter.refreshItems()
            }
            5 -> {
                refreshUi()
                refreshToc()
            }
            6 -> {
                (binding.floatingChat.messageScroll as ScrollView).fullScroll(View.FOCUS_DOWN)
            }
            7 -> {
                binding.startupOverlay.visibility = View.GONE
            }
            8 -> {
                refreshGroupOverlays()
            }
            9 -> {
                (binding.floatingChat.cardFloatingChat as MaterialCardView).visibility = View.GONE
            }
            10 -> {
                // Performs the same two refreshes as code 5, in the same order.
                refreshUi()
                refreshToc()
            }
            11 -> {
                binding.groupPanel.activeGroupLayout.visibility = View.GONE
                binding.groupPanel.btnCreateGroup.visibility = View.VISIBLE
                binding.groupPanel.btnJoinGroup.visibility = View.VISIBLE
                binding.groupPanel.groupCodeLayout.visibility = View.GONE
                binding.groupPanel.memberList.visibility = View.GONE

                // The member list is cleared under its lock before refreshUi runs, so the
                // refreshed UI already sees an empty group.
                synchronized(groupMembers) {
                    groupMembers.clear()
                }
                refreshUi()
                // Unlike code 16, this removes every marker, including the "wp_" and "rallypoint"
                // ones: each is first taken off the map, then the map of markers is emptied.
                memberMarkers.values.forEach { it.remove() }
                memberMarkers.clear()
                updateRejoinButton()
            }
            12 -> {
                Toast.makeText(activity, "Optimizing Map Data...", Toast.LENGTH_SHORT).show()
            }
             13 -> {
                Toast.makeText(activity, "Shopify account unlinked.", Toast.LENGTH_SHORT).show()
            }
            14 -> binding.assistantPanel.btnReplayTour.visibility = View.VISIBLE
            15 -> binding.bannerCard.visibility = View.GONE
            16 -> {
                val activeIds = LinkedHashSet<String>()
                val myUid = userId ?: auth.currentUser?.uid
                val myName = userName?.trim() ?: ""

                synchronized(groupMembers) {
                    // The hash is masked to an unsigned 32-bit value and its last four decimal
                    // digits are kept. For example, a hashCode of -1 becomes 4294967295, giving
                    // "7295". Signed out it is "0", which is why each use is guarded by userId !=
                    // null.
                    val myRadioHash = (userId?.hashCode()?.toLong() ?: 0L).and(0xFFFFFFFFL).toString().takeLast(4)
                    // Built the same way from the device model string, with no guard, so it is the
                    // same on every run on one device.
                    val modelHash = (Build.MODEL.hashCode().toLong()).and(0xFFFFFFFFL).toString().takeLast(4)

                    for (member in groupMembers) {
                        // Once friends are picked in the list (SEEN, seenIds), only they are marked.
                        if (seenIds.isNotEmpty() && member.id !in seenIds) continue
                        val mName = member.name.trim()

                        // Own entries and local radio bridges get no peer marker
                        val isMe = (myUid != null && member.id == myUid) ||
                                (myName.isNotEmpty() && mName.equals(myName, ignoreCase = true)) ||
                                mName.equals("Me", ignoreCase = true) ||
                                mName.equals("User", ignoreCase = true) ||
                                member.id.contains("8022") ||
                                mName.contains("8022") ||
                                mName.contains("node8022", ignoreCase = true) ||
                                (userId != null && member.id.contains(myRadioHash)) ||
                                (userId != null && mName.contains(myRadioHash)) ||
                                member.id.contains(modelHash) ||
                                mName.contains(modelHash) ||
                                BRIDGE_NAME.containsMatchIn(mName) ||
                                member.id.contains("bridge", ignoreCase = true) ||
                                mName.startsWith("RNode", ignoreCase = true) ||
                                member.id.contains("rnode", ignoreCase = true) ||
                                mName.contains("Heltec", ignoreCase = true) ||
                                member.id.contains("heltec", ignoreCase = true)

                        // A location of exactly 0,0 is treated as no fix, and such a member gets
                        // no marker and is not counted as active.
                        if (!isMe && member.location != null &&
                            !(member.location.latitude == 0.0 && member.location.longitude == 0.0)) {

                            updatePeerMarker(member.id, member.name, member.location.latitude, member.location.longitude, member.status, member.lastMessage, member.batteryLevel)
                            // Only ids added here keep their markers in the cleanup below.
                            activeIds.add(member.id)
                        }
                    }
                }

                // Keys are collected first and removed afterwards, so memberMarkers is not
                // changed while it is iterated. Markers starting with "wp_" and "rallypoint"
                // survive every pass. Any other marker not refreshed in this pass is dropped.
                val toRemove = memberMarkers.keys.filter {
                    it !in activeIds &&
                            !it.startsWith("wp_") &&
                            it != "rallypoint"
                }

                for (id in toRemove) {
                    memberMarkers[id]?.remove()
                    memberMarkers.remove(id)
                }
            }
            17 -> {
                val myLoc = lastLocation
                val myLatLng = myLoc?.let { LatLng(it.latitude, it.longitude) }
                val poiCoords = mapController?.getPointList() ?: emptyList()

                val myUid = userId ?: auth.currentUser?.uid
                val myName = userName?.trim() ?: ""

                val myRadioHash = (userId?.hashCode()?.toLong() ?: 0L)
                    .and(0xFFFFFFFFL).toString().takeLast(4)
                val modelHash = (Build.MODEL.hashCode().toLong())
                    .and(0xFFFFFFFFL).toString().takeLast(4)

                // The whole filter-and-map chain runs while holding the groupMembers lock, over a
                // copy made by toList.
                val members = synchronized(groupMembers) {
                    groupMembers.toList()
                        .filter { member ->
                            val mName = member.name.trim()

                            val isSelf = (myUid != null && member.id == myUid) ||
                                    (myName.isNotEmpty() && mName.equals(myName, ignoreCase = true)) ||
                                    mName.equals("Me", ignoreCase = true) ||
                                    mName.equals("User", ignoreCase = true)

                            if (isSelf) return@filter false

                            // Signed out there is no own radio hash: it would be "0", and match every id with a 0.
                            val isHardware = member.id.contains("8022") ||
                                    mName.contains("8022") ||
                                    mName.contains("node8022", ignoreCase = true) ||
                                    (userId != null && member.id.contains(myRadioHash)) ||
                                    (userId != null && mName.contains(myRadioHash)) ||
                                    member.id.contains(modelHash) ||
                                    mName.contains(modelHash) ||
                                    BRIDGE_NAME.containsMatchIn(mName) ||
                                    member.id.contains("bridge", ignoreCase = true) ||
                                    mName.startsWith("RNode", ignoreCase = true) ||
                                    member.id.contains("rnode", ignoreCase = true) ||
                                    mName.contains("Heltec", ignoreCase = true) ||
                                    member.id.contains("heltec", ignoreCase = true)

                            // Hardware entries are dropped. Then distinctBy keeps the first member
                            // per id, and after that the first per lowercased, trimmed name, so
                            // "Sam" and " sam " collapse to whichever came first.
                            !isHardware
                        }
                        .distinctBy { it.id }
                        .distinctBy { it.name.lowercase().trim() }
                        .map { member ->
                            var distVal = 0.0
                            // A member with no location keeps distance 0.0 and "Unknown". A member
                            // whose location or own fix is missing, or who is at 0,0, keeps
                            // distance 0.0.
                            var nearest = "Unknown"

                            member.location?.let { loc ->
                                if (myLatLng != null && !(loc.latitude == 0.0 && loc.longitude == 0.0)) {
                                    distVal = GeoDistance.distanceBetween(myLatLng, loc)
                                }

                                // Each point is a pair of label and coordinate. The one nearest by
                                // distanceBetween wins, and an empty point list yields null.
                                val nearestPoi = poiCoords.minByOrNull { poiPair ->
                                    GeoDistance.distanceBetween(poiPair.second, loc)
                                }
                                nearest = nearestPoi?.first ?: "Open Area"
                            }

                            // copy returns a new item, so the adapter receives fresh objects
                            // carrying the computed distance and nearest feature.
                            member.copy(distance = distVal, nearestFeature = nearest)
                        }
                }

                // Both a missing key and a null value fall back to "FT".
                friendAdapter.unit = prefs.getString("units", "FT") ?: "FT"
                friendAdapter.submitList(members)

                // Stale entries of local radio bridges are cleared from the map and the group
                val bridgeIds = listOf(
                    "node_node8022", "node_8022", "8022", "node8022",
                    "node_" + myRadioHash, "node_" + modelHash, "node_rnode",
                    "node_rnode9844", "node_9844", "ble_9844", "rnode_9844"
                )
                // Each listed id is cleared in four places: the controller's "hw_"-prefixed
                // marker, the matching entries in the "Hardware Beacons" folder, memberMarkers,
                // and the group's member record.
                for (bid in bridgeIds) {
                    mapController?.let { ctrl ->
                        val markerId = "hw_$bid"
                        // Removing the key returns the marker, if any, which is then taken off the
                        // map.
                        val marker = ctrl.markers.remove(markerId)
                        marker?.remove()

                        val data = ctrl.mapData
                        val hardwareFolder = data?.rootFolder?.folders?.find { it.name == "Hardware Beacons" }
                        // Placemarks are matched either by the "hw_" uid or by the bare id as
                        // their name.
                        hardwareFolder?.placemarks?.removeAll { it.uid == markerId || it.name == bid }
                    }

                    memberMarkers[bid]?.remove()
                    memberMarkers.remove(bid)

                    // With no current group the database write is skipped; otherwise the node
                    // groups/<gid>/members/<bid> is deleted.
                    groupId?.let { gid ->
                        database.child("groups").child(gid).child("members").child(bid).removeValue()
                    }
                }

                // Overlays are redrawn only after all the bridge entries are gone.
                refreshGroupOverlays()
            }
            18 -> ttsHelper.setVoice("nova")
            19 -> {
                if (isListening) {
                    lastLocation?.let { loc ->
                        val isEDC = festivalName?.contains("EDC", ignoreCase = true) == true

                        // A festival name holding the checked tag, ignoring case, fixes zoom at
                        // 16.3 and bearing at 50. Any other keeps the current bearing and zooms to
                        // 17.
                        val targetZoom = if (isEDC) 16.3f else 17.0f

                        val currentBearing = if (isEDC) 50f else (googleMap?.cameraPosition?.bearing ?: 0f)

                        // With a map present, its current position is copied so that tilt carries
                        // over, and only target, zoom and bearing are replaced.
                        val existingPos = googleMap?.cameraPosition ?: CameraPosition.fromLatLngZoom(LatLng(loc.latitude, loc.longitude), targetZoom)

                        val cameraPosition = CameraPosition.builder(existingPos)
                            .target(LatLng(loc.latitude, loc.longitude))
                            .zoom(targetZoom)
                            .bearing(currentBearing)
                            .build()

                        // The camera animates over 1500 ms with no completion callback.
                        googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1500, null)
                    }
                }
                // The flag is cleared whether or not the camera moved, so a second run does
                // nothing until isListening is set again.
                isListening = false
            }
            20 -> uiManager.setChatDropdownVisible(false)
            21 -> {
                // The thinking placeholder is stripped before the prompt is appended, so
                // placeholders never pile up in transcript.
                if (transcript.endsWith("\nAssistant: [Thinking...]")) {
                    transcript = transcript.removeSuffix("\nAssistant: [Thinking...]")
                }
                // For example, "User: hi\nAssistant: [Thinking...]" becomes "User: hi\nAssistant:
                // ". A transcript without the placeholder just gains the prefix.
                transcript = transcript + "\nAssistant: "
            }
            // The whole transcript is written to the chat log, so code 21 must run first for the
            // new prefix to show.
            22 -> binding.assistantPanel.chatLog.text = transcript
            23 -> binding.assistantPanel.chatScroll.fullScroll(View.FOCUS_DOWN)

            24 -> binding.assistantPanel.chatScroll.fullScroll(View.FOCUS_DOWN)
            25 -> binding.assistantPanel.btnReplayTour.visibility = View.VISIBLE
            else -> binding.assistantPanel.btnReplayTour.visibility = View.GONE
        }
        }
    }
}
