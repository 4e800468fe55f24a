package app.map

import android.content.DialogInterface
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.json.DialogBuilder
import app.kml.KmlFolder
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * Handles choices from the map dialogs. action names the dialog, and data carries that dialog's
 * payload, cast differently per action.
 */
class MapDialogClickListener(val activity: MainActivity, val payload: Any?, val action: Int) : DialogInterface.OnClickListener {

    /**
     * Same listener with the first two arguments in the other order; both build the same object.
     */
    constructor(payload: Any?, activity: MainActivity, action: Int) : this(activity, payload, action)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // In the action-0 list, positions 3 and 4 open a text-entry dialog; every other
                // position is read from data.
                when (which) {
                    3 -> {
                        val text = EditText(activity)
                        val builder = DialogBuilder(activity)
                        builder.setTitle("Paste GPS")
                        builder.setView(text)
                        builder.setPositiveButton("Next", DialogClickHandler(activity, text, 3))
                        builder.show()
                    }
                    4 -> {
                        val text = EditText(activity)
                        val builder = DialogBuilder(activity)
                        builder.setView(text)
                        builder.setPositiveButton("Save", DialogClickHandler(activity, text, 1))
                        builder.show()
                    }
                    else -> {
                        // Each entry must hold at least two space-separated words, or parts[1] throws.
                        // The waypoint is placed at the current camera centre.
                        val parts = (payload as Array<String>)[which].split(" ")
                        activity.addWaypoint(activity.googleMap!!.cameraPosition.target, parts[0], parts[1])
                    }
                }
            }
            1 -> {
                // Falls back to the camera centre when no LatLng was passed; googleMap must be set
                // then.
                val target = payload as LatLng? ?: activity.googleMap!!.cameraPosition.target
                activity.isPlacingSpoof = false; activity.isSpoofActive = true; activity.destinationMarker?.remove(); activity.destinationMarker = null
                activity.binding.spoofBanner.visibility = View.VISIBLE; activity.binding.modeLabel.text = "FESTIVAL"
                // The current time and 1 m accuracy make the simulated fix look fresh and precise
                // to handleLocation.
                val loc = Location("Spoofed").apply { latitude = target.latitude; longitude = target.longitude; time = System.currentTimeMillis(); accuracy = 1f }
                activity.handleLocation(loc); activity.festivalName?.let { activity.launchTourFlow(it, false) }
                activity.loggingEnabled = true
            }
            2 -> {
                val (id, name) = (payload as List<Pair<String, String>>)[which]
                activity.ttsHelper.setVoice(id); val isUrsa = (id == "nova" || id == "shimmer" || id == "google_neural")
                activity.geminiHelper.persona = (if (isUrsa) "URSA" else "AOEDE").uppercase()
            }
            3 -> {
                val controller = activity.mapController
                if (controller != null) {
                    val uid = payload as String
                    val mapData = controller.mapData
                    if (mapData != null) {
                        val aiFolder = mapData.rootFolder.folders.firstOrNull { it.name == "Assistant Points" }
                        if (aiFolder != null) {
                            // The point, its map marker and its markers entry are all removed, so
                            // folder and map stay in step.
                            aiFolder.placemarks.removeAll { it.uid == uid }
                            val markers = controller.markers
                            markers[uid]?.remove()
                            markers.remove(uid)
                        }
                    }
                }
                // Shown even when nothing was removed.
                Toast.makeText(activity, "Marker Removed", Toast.LENGTH_SHORT).show()
            }
            else -> {
                (payload as Marker).remove(); activity.goToPromptMarker = null
            }
        }
    }
}
