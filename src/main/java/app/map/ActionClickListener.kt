/*
 * Handles view clicks for a set of controls. Each listener is built with an actionId, and onClick
 * runs the branch for that number; any number above 20 falls to the seen toggle. Every branch
 * reads and writes state held on MainActivity, such as the transcript, the voice and AI-online
 * flags, the map, the overlay flags and seenIds, so the listener keeps no state of its own. Radio
 * branches build frames with CompatDecoder and send them on whichever serial or BLE link reports
 * connected. Map branches flatten the camera tilt to 0 before handing off to the assistant or a
 * camera callback.
 */
package app.map

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import app.assistant.TourNoticeRunnable
import app.compat2.CompatDecoder
import app.kml.FileTileProvider
import E.DispatchRunnable
import com.example.mapfest2.MainActivity
import com.example.mapfest2.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

/**
 * actionId is fixed at construction and picks the same branch on every click of the view it is
 * attached to.
 */
class ActionClickListener(
    private val activity: MainActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            // Seeds the radio with the phone's last fix. The payload is the byte 0x0A followed by
            // "lat,lng" in UTF-8, wrapped in a command 0x09 frame. Locale.US keeps the decimal
            // point a dot, so the text reads 48.858370,2.294481 rather than 48,858370,2,294481,
            // whose extra commas would break the single lat/lng comma split.
            0 -> { val location = activity.lastLocation
                    if (location != null) {
                        val coords = String.format(java.util.Locale.US, "%.6f,%.6f", location.latitude, location.longitude)
                        val payload = byteArrayOf(0x0A) + coords.toByteArray(Charsets.UTF_8)
                        val frame = CompatDecoder.encodeFrame(0x09, payload)
                        // Each link is checked on its own, so with both connected the same frame
                        // goes out once per link.
                        if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(frame)
                        if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(frame)
                        Toast.makeText(activity, "A-GPS Coords Sent to Heltec!", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "Phone GPS unavailable to seed", Toast.LENGTH_SHORT).show()
                    }
                }
            1 -> { activity.toggleDrawer() }
            // The transcript and the visible chat text are set together, so branch 12 later shows
            // the same greeting when it copies the transcript into the dropdown.
            2 -> { val defaultGreeting = "Hey whats up?"
                activity.transcript = defaultGreeting
                activity.binding.content.chatText.text = defaultGreeting
            }
            3 -> {
                // AI Voice Toggle
                activity.ttsEnabled = !activity.ttsEnabled
                val icon = if (activity.ttsEnabled) android.R.drawable.ic_lock_silent_mode_off else android.R.drawable.ic_lock_silent_mode
                activity.binding.content.voiceToggle.setImageResource(icon)
                Toast.makeText(activity, "AI Voice: ${if (activity.ttsEnabled) "ON" else "OFF"}", Toast.LENGTH_SHORT).show()

                // Speak a confirmation phrase when enabling
                if (activity.ttsEnabled) {
                    // Passes TextToSpeech.QUEUE_FLUSH so the check phrase does not wait behind
                    // queued speech; turning voice off calls stop instead.
                    activity.ttsHelper.enqueue(TextToSpeech.QUEUE_FLUSH, "Voice check active. I am ready to assist you at the festival.", "AI_CHAT")
                } else {
                    activity.ttsHelper.stop()
                }
            }
            4 -> {
                // AI Online Features (Bandwidth Save) Toggle
                activity.isAiOnline = !activity.isAiOnline
                // Online tints the toggle with the app's ai_online color, and offline tints it
                // red.
                val color = if (activity.isAiOnline) activity.getColor(R.color.ai_online) else Color.RED
                activity.binding.content.aiOnlineToggle.setColorFilter(color)

                val sMsg = "AI Online Features: ${if (activity.isAiOnline) "ON" else "OFF (Local Mode)"}"
                Toast.makeText(activity, sMsg, Toast.LENGTH_LONG).show()

                if (!activity.isAiOnline) {
                    // Only disabling appends a system note to the transcript; enabling leaves the
                    // chat text as it is.
                    activity.transcript = activity.transcript + "\nSystem: AI Online features disabled to save bandwidth."
                    activity.binding.content.chatText.text = activity.transcript
                }
            }
            5 -> { // MapVue Feature
                // Scanning needs AI online mode. While online but before the assistant helper is
                // initialized, the tap does nothing.
                if (!activity.isAiOnline) {
                    Toast.makeText(activity, "Enable AI Online Mode for MapVue scan", Toast.LENGTH_SHORT).show()
                } else if (activity.isAssistantHelperInitialized) {
                    val loc = activity.lastLocation
                    // currentPos stays null when there is no fix, and is handed to
                    // MapCameraCallback as null.
                    val currentPos = if (loc != null) LatLng(loc.latitude, loc.longitude) else null
                    val map = activity.googleMap

                    if (map != null) {
                        Toast.makeText(activity, "MapVue: Aligning for descriptive scan...", Toast.LENGTH_SHORT).show()
                        val currentCamera = map.cameraPosition
                        // builder(currentCamera) copies target, zoom and bearing, so only the tilt
                        // changes to 0. MapCameraCallback is the callback of the 600 ms animation
                        // and carries the map, activity and position on from there.
                        val topDown = CameraPosition.builder(currentCamera)
                            .tilt(0f)
                            .build()
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(topDown), 600, MapCameraCallback(map, activity, currentPos))
                    }
                }
            }
            6 -> { // Voice Personality Selector
                val voices = listOf(
                    "google_neural" to "Google Neural (Free & Offline)",

                    "nova" to "URSA / Nova (Warm Guide)",
                    "shimmer" to "URSA / Shimmer (Energetic)",

                    "alloy" to "AOEDE / Alloy (Neutral / Fast)",
                    "onyx" to "AOEDE / Onyx (Deep / Calm)",
                    "echo" to "AOEDE / Echo (Clear / Technical)",
                    "fable" to "AOEDE / Fable (British Accent)"
                )

                // names keeps the order of voices, so the dialog's which index points at the same
                // pair in both lists.
                val names = voices.map { it.second }.toTypedArray()

                MaterialAlertDialogBuilder(activity)
                    .setTitle("Select AI Voice Personality")
                    .setItems(names) { dialog, which ->
                        // The voice's persona (URSA or AOEDE) speaks in the guide's next prompts.
                        MapDialogClickListener(activity, voices, 2).onClick(dialog, which)
                        // Stores the key rather than the label. For example, which = 4 gives
                        // "onyx".
                        activity.selectedVoice = voices[which].first
                        val msg = "AI Voice changed to ${names[which]}"
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()

                        // The change is spoken only when voice is on; the toast shows either way.
                        if (activity.ttsEnabled) {
                            activity.ttsHelper.enqueue(TextToSpeech.QUEUE_FLUSH, msg, "AI_CHAT")
                        }
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            }
            7 -> {
                // Branches 7 and 8 open the same store URL with ACTION_VIEW; 8 closes the drawer
                // first.
                val url = activity.accessManager.sparksStoreUrl()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            8 -> {
                activity.binding.drawerLayout.close()
                val url = activity.accessManager.sparksStoreUrl()
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            9 -> {
                val name = activity.festivalName
                // No tour starts while festivalName is null.
                if (name != null) activity.launchTourFlow(name, true)
            }
            10 -> {
                activity.binding.drawerLayout.close()
                activity.showShopifySyncDialog()
            }
            // withAuth receives a MainActivityThunk whose second argument selects the action;
            // branches 11, 13 and 14 pass 0, 3 and 1.
            11 -> { activity.withAuth(MainActivityThunk(activity, 0)) }
            12 -> { // Chat dropdown toggle
                // Flips the dropdown to the opposite of its current visibility. isVisible is read
                // again after the call, so the transcript is copied in only when the card now
                // shows.
                activity.uiManager.setChatDropdownVisible(!activity.binding.content.chatDropdownCard.isVisible)
                if (activity.binding.content.chatDropdownCard.isVisible) {
                    activity.binding.content.chatText.text = activity.transcript
                }
            }
            13 -> { activity.withAuth(MainActivityThunk(activity, 3)) }
            14 -> { activity.withAuth(MainActivityThunk(activity, 1)) }
            15 -> { activity.leaveGroup() } // Leave
            16 -> { // Invite
                val id = activity.groupId
                // Without a groupId nothing is shared; otherwise the id goes out as plain text
                // through the system chooser.
                if (id != null) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, "Join MapFest: $id")
                    activity.startActivity(Intent.createChooser(intent, "Share"))
                }
            }
            17 -> { // Map Wizard
                if (!activity.isAiOnline) {
                    Toast.makeText(activity, "Enable AI Online Mode for Map Wizard", Toast.LENGTH_SHORT).show()
                } else if (activity.isAssistantHelperInitialized) {
                    val map = activity.googleMap
                    // Reset camera to top-down
                    map?.let {
                        val currentCamera = it.cameraPosition
                        val topDown = CameraPosition.Builder(currentCamera)
                            .tilt(0f)
                            .build()
                        // moveCamera jumps without animation, unlike branch 5, so the tilt is
                        // already 0 when the overlay work below starts.
                        it.moveCamera(CameraUpdateFactory.newCameraPosition(topDown))
                    }

                    val manager = activity.assistantHelper
                    val currentMap = activity.googleMap
                    val name = activity.festivalName
                    val controller = manager.mapHelper
                    // With a null mapHelper, only the camera reset above happens.
                    if (controller != null) {
                        val overlays = controller.getVisibleOverlays()
                        val host = manager.activity
                        // With no overlays a status runnable is posted instead of a scan. onClick
                        // runs on the main thread, so runOnUiThread runs the dispatch before
                        // focusOverlay is called.
                        if (overlays.isEmpty()) {
                            host.runOnUiThread(TourNoticeRunnable(manager, 0))
                        } else {
                            host.runOnUiThread(DispatchRunnable(5, manager, overlays))
                            // Starts at index 0 of the visible overlays, using the map and
                            // festivalName as read above.
                            manager.focusOverlay(currentMap, overlays, 0, name)
                        }
                    }
                } else {
                    Toast.makeText(activity, "Map Assistant is initializing...", Toast.LENGTH_SHORT).show()
                }
            }
            18 -> { // Offline
                // offlineTilesShown serves as the offline-tiles flag. The overlay is created once, on
                // the first enable while a map exists, and is only shown or hidden after that.
                activity.offlineTilesShown = !activity.offlineTilesShown
                if (activity.offlineTilesShown) {
                    // If googleMap is null on enable, the flag still turns on but no overlay is
                    // made. A later enable while a map exists creates it then.
                    if (activity.tileOverlay == null) {
                        activity.googleMap?.let { map ->
                            val offlinePath = File(activity.filesDir, "offline_tiles").absolutePath
                            // zIndex -1 places the file tiles below overlays that use the default
                            // zIndex of 0.
                            activity.tileOverlay = map.addTileOverlay(TileOverlayOptions()
                                .tileProvider(FileTileProvider(offlinePath))
                                .zIndex(-1f))
                        }
                    } else {
                        activity.tileOverlay?.isVisible = true
                    }
                } else {
                    activity.tileOverlay?.isVisible = false
                }
            }
            19 -> { // Ground overlay visibility toggle
                // overlaysShown serves as the ground-overlay visibility flag; each overlay's data
                // flag and its map object, looked up by uid, get the same value.
                activity.overlaysShown = !activity.overlaysShown
                // If mapController or its mapData is null, only the flag flips. For example, with
                // overlaysShown true, a tap sets it false and hides every overlay in mapData,
                // including ones already hidden.
                activity.mapController?.mapData?.overlays?.forEach { overlay ->
                    overlay.isVisible = activity.overlaysShown
                    activity.mapController?.groundOverlays?.get(overlay.uid)?.setVisible(activity.overlaysShown)
                }
            }
            20 -> { // Logging
                activity.loggingEnabled = !activity.loggingEnabled
                // The toast prints the Boolean as "true" or "false".
                Toast.makeText(activity, "Logging: ${activity.loggingEnabled}", Toast.LENGTH_SHORT).show()
            }
            else -> { // Seen Toggle (Default)
                (activity.userId ?: activity.auth.currentUser?.uid)?.let { uid ->
                    if (activity.seenIds.contains(uid)) activity.seenIds.remove(uid) else activity.seenIds.add(uid)
                    // Runs after seenIds gains or loses the uid, taken from userId or else the
                    // signed-in user. With neither, the whole block is skipped and nothing is
                    // redrawn.
                    activity.refreshGroupOverlays()
                }
            }
        }
    }
}
