/*
 * Runs one of many screen actions from a single click listener, with the action fixed by the kind
 * integer given at construction. Most branches read or change state held on MainActivity, such as
 * the last location, spoof and walk flags, chat and log lists, mesh links and the map controller,
 * then show a Toast or a dialog. The stage lineup branch builds (id, label, LatLng) triples
 * through a chain of fallbacks and hands them to MenuSelectionListener. The chat branch sends the
 * same text to the group store, the local chat list and every connected mesh link. Kind 6 must
 * confirm a spoofed position before kind 9 can start a walk.
 */
package app.map

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.assistant.DebugLog
import app.assistant.Panel
import app.assistant.ReticulumCipher
import app.compat2.CompatDecoder
import app.json.DialogBuilder
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The instance keeps no state beyond activity and kind. Kinds 0 to 28 have their own branches, and
 * any other value, negative included, sends the position beacon in the else branch.
 */
class ActionClickListener2(val activity: MainActivity, val kind: Int) : View.OnClickListener {

    /**
     * Runs as a click callback on the UI thread; view is only passed on by kind 25. Only the else
     * branch returns early, when the fix is missing or exactly zero.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> { // Clear History
                // Stored messages are removed from the group's messages node only when a group is
                // joined; the local list is cleared either way.
                activity.groupId?.let { gid ->
                    activity.database.child("groups").child(gid).child("messages").removeValue()
                }
                // The lock is on the same messages object that kind 24 locks, and
                // refreshTrafficLog then redraws from the emptied list.
                synchronized(activity.messages) { activity.messages.clear() }
                activity.refreshTrafficLog()
                Toast.makeText(activity, "Group Message History Cleared", Toast.LENGTH_SHORT).show()
            }

            1 -> { // Stage Times & Lineup
                // With no festivalName the event counts as Lost Lands, so the grove fallback always
                // yields at least one stage.
                val eventName = activity.festivalName ?: "Lost Lands"
                // allPoints holds (id, LatLng) pairs. With no map controller it is empty, which
                // leaves only the fixed-coordinate lists below able to give stages.
                val allPoints = activity.mapController?.getPointList() ?: emptyList()
                // Event names are matched as case-insensitive substrings. Because the first list
                // always keeps its grove entry, a name that passes both the first and second check
                // never reaches the region-0 list.
                val isLostLands = eventName.contains("Lost Lands", ignoreCase = true)
                val isEdc = eventName.contains("EDC", ignoreCase = true)

                // Each stage takes the first point whose id has one of its keywords and lacks
                // camp; ids with grove are kept only for the grove stage, so a point named
                // forest_grove can't become the forest stage. Example: ids [wompy_stage,
                // crater_camp] give two entries, WOMPY WOODS from the map and GROVE STAGE from the
                // fixed position, in list order.
                var stages: List<Triple<String, String, LatLng>> = if (isLostLands) {
                    listOf(
                        "ll_prehistoric" to listOf("prehistoric", "paradox"),
                        "ll_wompy" to listOf("wompy"),
                        "ll_crater" to listOf("crater"),
                        "ll_subsidia" to listOf("subsidia"),
                        "ll_forest" to listOf("forest"),
                        "ll_raptor" to listOf("raptor"),
                        "ll_grove" to listOf("grove")
                    ).mapNotNull { (stageId, keywords) ->
                        val resolved = allPoints.find { p ->
                            val pid = p.first
                            keywords.any { q -> pid.contains(q, ignoreCase = true) } &&
                            !pid.contains("camp", ignoreCase = true) &&
                            (!pid.contains("grove", ignoreCase = true) || stageId == "ll_grove")
                        }
                        // A matched point keeps its map coordinate but takes the fixed display
                        // label for its stage id, not the point's own id.
                        if (resolved != null) {
                            val label = when (stageId) {
                                "ll_prehistoric" -> "PREHISTORIC STAGE"
                                "ll_wompy" -> "WOMPY WOODS"
                                "ll_crater" -> "THE CRATER"
                                "ll_subsidia" -> "SUBSIDIA STAGE"
                                "ll_forest" -> "FOREST STAGE"
                                "ll_raptor" -> "RAPTOR ALLEY"
                                "ll_grove" -> "GROVE STAGE"
                                else -> resolved.first
                            }
                            Triple(stageId, label, resolved.second)
                        } else if (stageId == "ll_grove") {
                            // Fixed grove position when no map point matches
                            Triple("ll_grove", "GROVE STAGE", LatLng(39.9403, -82.4135))
                        } else {
                            // Stages other than grove with no matching point are dropped by
                            // mapNotNull.
                            null
                        }
                    }
                } else emptyList()

                // Reached only when the first list gave nothing, which its grove fallback rules
                // out, so this runs for event names that fail the first check and pass the second.
                if (stages.isEmpty() && isEdc) {
                    // Return markers from Region 0 (Stages & Villages)
                    stages = activity.mapController?.getStagePointList() ?: emptyList()
                }

                // Every one of these five entries survives, since a missing match falls back to
                // its fixed coordinate, so once this runs the list is never empty.
                if (stages.isEmpty() && eventName.contains("Nocturnal", ignoreCase = true)) {
                    // Return the MAP PINS/MARKERS (Point List) for Nocturnal
                    stages = listOf(
                        Triple("nw_mystic", "MYSTIC WILD", LatLng(34.2028, -117.4043)),
                        Triple("nw_dawn", "DAWN MOUNTAIN", LatLng(34.2029, -117.4014)),
                        Triple("nw_aurora", "AURORA PLAINS", LatLng(34.2024, -117.4028)),
                        Triple("nw_cave", "RAVE CAVE", LatLng(34.2033, -117.4035)),
                        Triple("nw_beatbox", "BEATBOX BOOMBOX", LatLng(34.2034, -117.4019))
                    ).mapNotNull { (catId, name, fallbackCoord) ->
                        // Match a point by stage keywords, skipping VIP areas and restrooms; else use the fixed coordinate
                        val match = allPoints.firstOrNull { p ->
                            val pid = p.first
                            // A point must contain one of its stage's two keywords and neither vip
                            // nor restroom. Example: for nw_cave, rave_cave passes and
                            // rave_cave_vip fails.
                            when (catId) {
                                "nw_mystic" -> (pid.contains("mystic", ignoreCase = true) || pid.contains("wolves", ignoreCase = true))
                                "nw_dawn" -> (pid.contains("dawn", ignoreCase = true) || pid.contains("labyrinth", ignoreCase = true))
                                "nw_aurora" -> (pid.contains("aurora", ignoreCase = true) || pid.contains("sunken", ignoreCase = true))
                                "nw_cave" -> (pid.contains("cave", ignoreCase = true) || pid.contains("rave", ignoreCase = true))
                                "nw_beatbox" -> (pid.contains("beatbox", ignoreCase = true) || pid.contains("boombox", ignoreCase = true))
                                else -> false
                            } && !pid.contains("vip", ignoreCase = true) && !pid.contains("restroom", ignoreCase = true)
                        }?.second ?: fallbackCoord

                        // Only the coordinate comes from the map; id and label stay fixed, so the
                        // dialog labels don't depend on how points are named.
                        Triple(catId, name, match)
                    }
                }

                // ... if still empty, fallback to standard search
                if (stages.isEmpty()) {
                    // Last fallback: every point isRelevantPoi accepts for this event, looked up
                    // by id through findPoint, with the point id used as both id and label.
                    stages = allPoints.filter { p ->
                        activity.isRelevantPoi(activity.mapController?.findPoint(p.first), eventName)
                    }.mapIndexed { _, pair ->
                        val pointName = pair.first
                        Triple(pointName, pointName, pair.second)
                    }
                }

                // Empty only when no event list applied and no point passed the relevance filter.
                if (stages.isEmpty()) {
                    Toast.makeText(activity, "No stages identified yet. Try the AI Wizard or Guide first!", Toast.LENGTH_SHORT).show()
                } else {
                    // Labels are taken in stage order, the same order as the list handed to
                    // MenuSelectionListener.
                    val stageNames = stages.map { it.second }.toTypedArray()
                    // setItems shows the labels; ArrayList(stages) gives MenuSelectionListener its
                    // own list, with kind 1 as its third argument.
                    DialogBuilder(activity)
                        .setTitle("Select Stage Lineup")
                        .setItems(stageNames, MenuSelectionListener(ArrayList(stages), activity, 1))
                        .show()
                }
            }
            2 -> { // Clear Data
                // clearData runs before the preferences wipe. clear() then apply() empties every
                // key in prefs, and apply writes to disk asynchronously, so the write may finish
                // after the Toast.
                activity.clearData()
                activity.prefs.edit().clear().apply()
                Toast.makeText(activity, "Local Data Purged", Toast.LENGTH_SHORT).show()
            }
            3 -> { // Broadcast
                // Uses the last fix stored on the activity; no new location request is made here.
                val loc = activity.lastLocation
                if (loc == null) {
                    Toast.makeText(activity, "Acquiring GPS Fix...", Toast.LENGTH_SHORT).show()
                } else {
                    // Only exactly (0.0, 0.0) counts as no lock; any other value, even one very
                    // near zero, is sent.
                    if (loc.latitude == 0.0 && loc.longitude == 0.0) {
                        Toast.makeText(activity, "Wait for GPS lock", Toast.LENGTH_SHORT).show()
                    } else {
                        // Four pipe-separated fields: tag, latitude, longitude, name. Example:
                        // LOC|12.5|-3.25|User when userName is null. The beacon branch adds
                        // satellites, status and a BEACON tag to this shape.
                        val meshMsg = "LOC|${loc.latitude}|${loc.longitude}|${activity.userName ?: "User"}"
                        // With no reticulumService the send is skipped, but the success Toast
                        // below still shows.
                        activity.reticulumService?.sendMessage(meshMsg)
                        Toast.makeText(activity, "Position Broadcast Sent!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            4 -> {
                activity.setupControls()
            }
            5 -> {
                activity.initRoom()
            }
            6 -> { // Confirm spoofed location
                // While placement is on, the press commits the marker as the spoofed position;
                // otherwise it opens the festival dialog.
                if (activity.isPlacingSpoof) {
                    // With no destination marker nothing changes, and placement mode stays on.
                    activity.destinationMarker?.position?.let { target ->
                        activity.isPlacingSpoof = false
                        // isSpoofActive is the flag kind 9 checks before it will start a walk.
                        activity.isSpoofActive = true

                        // Clear marker from map
                        activity.destinationMarker?.remove()
                        activity.destinationMarker = null
                        activity.binding.textModeTitle.text = "FESTIVAL"
                        activity.binding.btnPlayPause.visibility = View.VISIBLE

                        // Built as a platform Location with provider Spoofed, the current time and
                        // 1 m accuracy, then passed through handleLocation like a real fix.
                        val spoofed = android.location.Location("Spoofed").apply {
                            latitude = target.latitude
                            longitude = target.longitude
                            time = System.currentTimeMillis()
                            accuracy = 1.0f
                        }
                        activity.handleLocation(spoofed)
                    }
                } else {
                    activity.showFestivalDialog()
                }
            }
            7 -> {
                // The mode is set before the panel opens, so the layers view is in place when it
                // appears.
                activity.uiManager.updateMode(Panel.LAYERS)
                activity.binding.sidePanel.open()
            }
            // Only switches the panel mode; unlike kind 12 it does not open the side panel.
            8 -> activity.uiManager.updateMode(Panel.SESSION)

            9 -> { // Play/pause
                // Pressing while following stops it. Starting needs isSpoofActive from the
                // confirm step in kind 6; without it the press does nothing.
                if (activity.isSimulatingWalk) {
                    activity.stopFollowing()
                } else if (activity.isSpoofActive) {
                    // The flag is set before posting, so a second press during the walk takes the
                    // stopFollowing path.
                    activity.isSimulatingWalk = true
                    activity.binding.btnPlayPause.text = "PAUSE"
                    // The runnable is kept in walkStep on the activity, not in a local, and is
                    // posted once here; later ticks must be posted by the runnable itself.
                    activity.walkStep = MapTickRunnable(activity, 1)
                    activity.handler.post(activity.walkStep!!)
                }
            }
            10 -> activity.toggleRallyPoint()
            11 -> activity.openSettings()
            12 -> {
                activity.uiManager.updateMode(Panel.SESSION)
                activity.binding.sidePanel.open()
            }
            13 -> activity.openGroupPanel()
            14 -> { // Stationary/Car Mode
                // The same modes array goes to MapDialogClickListener, so a tapped index there
                // maps back to these labels.
                val modes = arrayOf("🚐 RV", "⛺ Tent", "🚗 Car", "Manual GPS", "Other")
                DialogBuilder(activity)
                    .setItems(modes, MapDialogClickListener(activity, modes, 0))
                    .show()
            }
            15 -> activity.setupControls()
            16 -> { // 2D/3D Toggle
                // Cycles VIEW_2D, VIEW_3D, TRACKING_2D, TRACKING_3D, then back to VIEW_2D, so four
                // presses return to the start. Both whens have no else, so every CameraMode value
                // needs a branch in each.
                activity.trackingMode = when(activity.trackingMode) {
                    CameraMode.VIEW_2D -> CameraMode.VIEW_3D
                    CameraMode.VIEW_3D -> CameraMode.TRACKING_2D
                    CameraMode.TRACKING_2D -> CameraMode.TRACKING_3D
                    CameraMode.TRACKING_3D -> CameraMode.VIEW_2D
                }

                // 1. Focus on Current Location if available
                val loc = activity.lastLocation
                if (loc != null) {
                    activity.moveCameraTo(loc, true)
                } else {
                    // 2. Fallback: without a location, reset bearing and tilt for EDC
                    val eventName = activity.festivalName
                    // The reset runs only when isThreeDMode() is false and a camera position
                    // exists. It copies the current position, sets bearing 50 and tilt 0, and
                    // animates over 300 ms, keeping target and zoom.
                    if (eventName != null && eventName.contains("EDC", ignoreCase = true) && !activity.isThreeDMode()) {
                        val position = activity.googleMap?.cameraPosition
                        if (position != null) {
                            activity.googleMap?.animateCamera(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.builder(position).bearing(50f).tilt(0f).build()
                                ), 300, null
                            )
                        }
                    }
                }

                // Read after the switch above, so the Toast names the new mode.
                val modeLabel = when (activity.trackingMode) {
                    CameraMode.VIEW_2D -> "2D View (Free Browsing)"
                    CameraMode.VIEW_3D -> "3D View (Free Browsing)"
                    CameraMode.TRACKING_2D -> "2D Tracking (Locked)"
                    CameraMode.TRACKING_3D -> "3D Tracking (Locked)"
                }
                Toast.makeText(activity, modeLabel, Toast.LENGTH_SHORT).show()
            }

            17 -> activity.uiManager.setChatDropdownVisible(false)

            18 -> { // Ask AI
                // Trimmed, so a query of only spaces does nothing, not even clearing the field.
                val text = activity.binding.assistantBar.editAssistantQuery.text.toString().trim()
                if (text.isNotEmpty()) {
                    // lastQuestion takes the query before the lookup, so it is set whether the
                    // text matches a point or goes to the assistant.
                    activity.lastQuestion = text

                    // --- SINGLE SOURCE LOOKUP ---
                    val venueMatch = activity.mapController?.getPointList()?.find { p -> p.first.equals(text, ignoreCase = true) }

                    // Only an exact, case-insensitive match of a whole point id jumps the map, at
                    // zoom 18; partial names go to the assistant path.
                    if (venueMatch != null) {
                        activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(venueMatch.second, 18f))
                        Toast.makeText(activity, "Jumping to ${venueMatch.first}", Toast.LENGTH_SHORT).show()
                    } else {
                        // The online switch state is read once and used for both showPendingQuery
                        // and collectAssistantStream.
                        val withMapVue = activity.binding.assistantBar.switchOnlineMode.isChecked
                        activity.lastQuestion = text

                        // Rule: Check Master Toggle (Online Mode / isAiOnline)
                        if (!activity.isAiOnline) {
                            Toast.makeText(activity, "AI Online Mode is disabled. Enable it to chat with Guru.", Toast.LENGTH_SHORT).show()
                        } else if (activity.chatManager == null) {
                            Toast.makeText(activity, "Guru is entering the festival...", Toast.LENGTH_SHORT).show()
                        } else {
                            // Fallback to AI for general park questions
                            var queryText = text
                            // The marker title prefix goes only into history; showPendingQuery and
                            // collectAssistantStream both get the original text.
                            if ((text.contains("what's this", ignoreCase = true) || text.contains("what is this", ignoreCase = true)) && activity.selectedMarker != null) {
                                queryText = "Tell me about ${activity.selectedMarker?.title}. $text"
                            }

                            activity.history.add("User: $queryText")
                            // History keeps at most 20 entries; with one add per query, dropping
                            // index 0 once is enough. Example: a 21st add removes the oldest,
                            // leaving 20.
                            if (activity.history.size > 20) activity.history.removeAt(0)

                            // onClick is already on the UI thread, so runOnUiThread runs this at
                            // once. The stream is then collected in a coroutine on lifecycleScope,
                            // which is cancelled when the activity is destroyed.
                            activity.runOnUiThread {
                                activity.showPendingQuery(text, withMapVue)
                            }

                            activity.lifecycleScope.launch(Dispatchers.Main) {
                                activity.collectAssistantStream(withMapVue, text)
                            }
                        }
                    }
                    // The field is cleared and the keyboard hidden for every non-empty query,
                    // whichever path it took.
                    activity.binding.assistantBar.editAssistantQuery.text?.clear()
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(activity.binding.assistantBar.editAssistantQuery.windowToken, 0)
                }
            }
            // Calls performClick on btnAskGuru, so whatever listener that button has runs instead
            // of code here.
            19 -> activity.binding.btnAskGuru.performClick()
            20 -> { // Vision (Camera)
                // Needs both online mode and a chat manager; with online mode on but no chat
                // manager the press does nothing.
                if (activity.isAiOnline) {
                    if (activity.chatManager != null) {
                        // Check CAMERA permission
                        val hasCam = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                        if (!hasCam) {
                            // The CAMERA permission is requested through the
                            // locationPermissionRequest launcher, and this press ends there
                            // without opening the camera.
                            activity.locationPermissionRequest.launch(android.Manifest.permission.CAMERA)
                        } else {
                            Toast.makeText(activity, "Guru Vision: Opening Camera...", Toast.LENGTH_SHORT).show()
                            // The same file name is used every time, so each capture overwrites
                            // the last one in the app's external Pictures folder. The authority
                            // string must match the FileProvider declared for packageName plus
                            // .fileprovider.
                            val photoFile = java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "guru_fix.jpg")
                            activity.photoUri = androidx.core.content.FileProvider.getUriForFile(
                                activity,
                                "${activity.packageName}.fileprovider",
                                photoFile
                            )

                            val intent = android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply {
                                putExtra(android.provider.MediaStore.EXTRA_OUTPUT, activity.photoUri)
                                addFlags(android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            }
                            // With a map, the snapshot callback CallbackAdapter (kind 0) receives
                            // the intent; with no map the capture intent is launched at once, with
                            // no snapshot.
                            activity.googleMap?.snapshot(CallbackAdapter(0, activity, intent))
                                ?: run { activity.permissionLauncher.launch(intent) }
                        }
                    }
                } else {
                    Toast.makeText(activity, "Enable AI Online Mode for Guru Vision", Toast.LENGTH_SHORT).show()
                }
            }
            21 -> { // Toggle floating chat card
                val card = activity.binding.floatingChat.cardFloatingChat
                // The card's current visibility picks the direction: hideMarkerCard when visible,
                // revealCard otherwise.
                if (card.visibility == View.VISIBLE) activity.hideMarkerCard() else activity.revealCard()
            }
            22 -> {
                activity.binding.sidePanel.close()
                activity.revealCard()
            }
            23 -> activity.hideMarkerCard()
            24 -> { // Chat Clear
                // Same local clear as kind 0, but the group's stored messages are left in place.
                synchronized(activity.messages) { activity.messages.clear() }
                activity.refreshTrafficLog()
                Toast.makeText(activity, "Chat History Cleared", Toast.LENGTH_SHORT).show()
            }
            25 -> sendChatMessage(view)
            26 -> {
                // The node query is asynchronous, so the Toast shows before any watch is found,
                // and also when none are connected.
                Wearable.getNodeClient(activity).connectedNodes.addOnSuccessListener { nodes ->
                    activity.openCompanionOnNodes(nodes)
                }
                Toast.makeText(activity, "Launching Companion on Watch...", Toast.LENGTH_SHORT).show()
            }
            27 -> {
                // View Logs (Error visibility for users)
                val logs = synchronized(DebugLog.logEntries) {
                    if (DebugLog.logEntries.isEmpty()) "No errors recorded yet."
                    else DebugLog.logEntries.joinToString("\n")
                }
                DialogBuilder(activity)
                    .setTitle("AI Engine Logs")
                    .setMessage(logs)
                    .setPositiveButton("Clear", ClearLogsListener())
                    .setNegativeButton("Close", null)
                    .show()
            }
            28 -> {
                // Walkthrough 'Safe Guide' - Always available
                val guideText = "🌟 MAPFEST 2: FESTIVAL GURU 🌟\n\n" +
                    "1. AI ASSISTANT (TOP BAR):\n" +
                    "   - Type any question or landmark name.\n" +
                    "   - Hit the paper plane icon to ask the Guru.\n" +
                    "   - Guru knows stage times, friend locations, and safety policy.\n" +
                    "   - Clicking landmarks in chat will \"Bounce\" the map to show you.\n\n" +
                    "2. GROUP TRACKING (GROUP BTN):\n" +
                    "   - Join or Create a session to see friends in real-time.\n" +
                    "   - Set a \"Rally Point\" (Purple Marker) for the squad.\n" +
                    "   - Use \"Follow\" to auto-zoom on your location.\n\n" +
                    "3. MAPVUE & SCAN (CAMERA ICONS):\n" +
                    "   - Gallery Icon: Analyzes what's on your map screen.\n" +
                    "   - Camera Icon: Identifies stages/art from your real-world photo.\n\n" +
                    "4. VOICE & GENDER (🗣️ ICON):\n" +
                    "   - Tap the Speaking Head to toggle profiles.\n" +
                    "   - Long-press to switch between Ursa (Warm) and Aoede (Logic).\n\n" +
                    "5. MESHTASTIC (SIDE PANEL):\n" +
                    "   - Send/Receive \"Banner\" alerts even without cell service.\n" +
                    "   - Solo breadcrumbs are recorded for safety."

                DialogBuilder(activity)
                    .setTitle("MAPFEST GUIDE")
                    .setMessage(guideText)
                    .setPositiveButton("Rave On!", null)
                    .show()
            }
            else -> { // Beacon Broadcast (Internal Mesh)
                // Unlike kind 3, a missing fix returns early with a long Toast.
                val loc = activity.lastLocation
                if (loc == null) {
                    Toast.makeText(activity, "Acquiring GPS Fix... Please wait.", Toast.LENGTH_LONG).show()
                    return
                }

                val lat = loc.latitude
                val lng = loc.longitude
                if (lat == 0.0 && lng == 0.0) {
                    Toast.makeText(activity, "Invalid GPS Data (0,0)", Toast.LENGTH_SHORT).show()
                    return
                }

                val name = activity.userName ?: "User"
                // With no extras bundle the count is 12; with a bundle that lacks the key,
                // Bundle.getInt gives 0.
                val sats = loc.extras?.getInt("satellites") ?: 12
                val status = "ONLINE"
                // Seven fields: LOC, latitude, longitude, name, satellites, ONLINE, BEACON.
                // Example: LOC|1.5|2.5|User|12|ONLINE|BEACON.
                val payload = "LOC|$lat|$lng|$name|$sats|$status|BEACON"

                // Dispatch to all active mesh transports
                activity.reticulumService?.sendMessage(payload)

                // The serial and BLE links get the same payload plus a newline as UTF-8 bytes.
                // Each is written only if its own manager reports connected, so both can receive
                // it.
                val bytes = "$payload\n".toByteArray(Charsets.UTF_8)
                if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(bytes)
                if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(bytes)

                Toast.makeText(activity, "Position Beacon Broadcast Sent!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends the floating chat field to the group store, the local chat list and the mesh links, in
     * that order; a blank field does nothing.
     */
    private fun sendChatMessage(view: View) {
        val messageStr = activity.binding.floatingChat.editChatMessage.text?.toString()?.trim() ?: ""
        if (messageStr.isNotEmpty()) {
            val trimmedMsg = messageStr.trim()
            if (trimmedMsg.isEmpty()) return
            // 1. Publish to the group in Firebase
            activity.groupId?.let { groupId ->
                activity.firebaseManager.sendMessage(groupId, activity.userId!!, trimmedMsg)
            }
            // 1b. Render in local UI
            val senderName = activity.userName ?: "Me"
            // The local echo happens even with no group and no connected link.
            activity.addChatMessage(senderName, trimmedMsg)

            // Every write below is gated on its own manager's connection, even when this branch
            // was entered through useReticulum or useHardware.
            if (activity.heltecBleManager?.isConnected() == true || activity.heltecSerialManager?.isConnected() == true || activity.useReticulum || activity.useHardware) {
                // --- ENCRYPTION & FRAMING ---
                val fullChatMsg = "CHAT|${activity.userName ?: "ME"}|$trimmedMsg"
                // Encryption depends only on isBleConnected, so when BLE is up the serial copy is
                // encrypted too.
                val outgoingText = if (activity.isBleConnected) ReticulumCipher.encrypt(fullChatMsg) else fullChatMsg
                val outgoingBytes = outgoingText.toByteArray(Charsets.UTF_8)

                // Build framed message using CompatDecoder
                val frame = CompatDecoder.encodeFrame(0x00.toByte(), outgoingBytes)

                // Also send a text frame of the same (encrypted when BLE is connected) message
                val textFrame = CompatDecoder.buildTextFrame(outgoingText)

                // 2. Send over serial and BLE
                activity.heltecSerialManager?.let { manager ->
                    if (manager.isConnected()) {
                        // Each connected link gets two writes in this order: the binary frame from
                        // encodeFrame with type byte 0x00, then the text frame.
                        manager.write(frame)
                        manager.write(textFrame)
                    }
                }
                activity.heltecBleManager?.let { manager ->
                    if (manager.isConnected()) {
                        manager.send(frame)
                        manager.send(textFrame)
                    }
                }

                // --- RAW TRAFFIC LOG ---
                synchronized(activity.trafficLog) {
                    // [ENC] marks entries whose outgoing text was encrypted; the logged message is
                    // the plain text either way.
                    val encLabel = if (activity.isBleConnected) " [ENC]" else ""
                    // The newest entry goes in at index 0, and removing index 50 keeps at most 50
                    // entries. Example: at 50 entries an add makes 51, and the oldest, now at
                    // index 50, is dropped.
                    activity.trafficLog.add(0, "[${SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())}] [TX]$encLabel Mesh Broadcast: $trimmedMsg")
                    if (activity.trafficLog.size > 50) activity.trafficLog.removeAt(50)
                }

                Toast.makeText(activity, "Mesh Broadcast Sent [LoRa Radio TX]", Toast.LENGTH_SHORT).show()
            } else if (activity.useHardware) {
                val meshData = "MSG:${activity.userName ?: "Raver"}|$trimmedMsg"
                val bytes = "$meshData\n".toByteArray(Charsets.UTF_8)

                if (activity.heltecBleManager?.isConnected() == true) activity.heltecBleManager.send(bytes)
                if (activity.heltecSerialManager?.isConnected() == true) activity.heltecSerialManager.write(bytes)

                Toast.makeText(activity, "Message sent via Legacy Mesh", Toast.LENGTH_SHORT).show()

                // --- RAW TRAFFIC LOG ---
                synchronized(activity.trafficLog) {
                    activity.trafficLog.add(0, "[${SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())}] [TX] Legacy String: $meshData")
                    if (activity.trafficLog.size > 50) activity.trafficLog.removeAt(50)
                }
            }

            // Cleared after all sends, since trimmedMsg already holds the text; this happens even
            // when no mesh link was used.
            activity.binding.floatingChat.editChatMessage.text?.clear()
            // The as? cast means a missing input service skips the keyboard hide instead of
            // throwing.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(activity.binding.floatingChat.editChatMessage.windowToken, 0)
        }
    }

}
