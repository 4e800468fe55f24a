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
class MapDialogClickListener(val activity: MainActivity, val data: Any?, val action: Int) : DialogInterface.OnClickListener {

    /**
     * Same listener with the first two arguments in the other order; both build the same object.
     */
    constructor(data: Any?, activity: MainActivity, action: Int) : this(activity, data, action)

    override fun onClick(dialog: DialogInterface, which: Int) {
        val a = activity; val d = data
        when (action) {
            0 -> {
                // In the action-0 list, positions 3 and 4 open a text-entry dialog; every other
                // position is read from data.
                when (which) {
                    3 -> {
                        val text = EditText(a)
                        val builder = DialogBuilder(a)
                        builder.setTitle("Paste GPS")
                        builder.setView(text)
                        builder.setPositiveButton("Next", DialogClickHandler(a, text, 3))
                        builder.show()
                    }
                    4 -> {
                        val text = EditText(a)
                        val builder = DialogBuilder(a)
                        builder.setView(text)
                        builder.setPositiveButton("Save", DialogClickHandler(a, text, 1))
                        builder.show()
                    }
                    else -> {
                        // Each entry must hold at least two space-separated words, or parts[1] throws.
                        // The waypoint is placed at the current camera centre.
                        val parts = (d as Array<String>)[which].split(" ")
                        a.addWaypoint(a.googleMap!!.cameraPosition.target, parts[0], parts[1])
                    }
                }
            }
            1 -> {
                // Falls back to the camera centre when no LatLng was passed; googleMap must be set
                // then.
                val target = d as LatLng? ?: a.googleMap!!.cameraPosition.target
                a.isPermissionRequested = false; a.hasPendingPermission = true; a.destinationMarker?.remove(); a.destinationMarker = null
                a.binding.spoofBanner.visibility = View.VISIBLE; a.binding.modeLabel.text = "FESTIVAL"
                // The current time and 1 m accuracy make the simulated fix look fresh and precise
                // to handleLocation.
                val loc = Location("Spoofed").apply { latitude = target.latitude; longitude = target.longitude; time = System.currentTimeMillis(); accuracy = 1f }
                a.handleLocation(loc); a.localName?.let { a.launchTourFlow(it, false) }
                a.groupSyncEnabled = true
            }
            2 -> {
                val (id, name) = (d as List<Pair<String, String>>)[which]
                a.ttsHelper.setVoice(id); val isUrsa = (id == "nova" || id == "shimmer" || id == "google_neural")
                a.geminiHelper.persona = (if (isUrsa) "URSA" else "AOEDE").uppercase()
            }
            3 -> {
                val controller = a.mapController
                if (controller != null) {
                    val uid = d as String
                    val md = controller.mapData
                    if (md != null) {
                        val aiFolder = md.rootFolder.folders.firstOrNull { it.name == "Assistant Points" }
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
                Toast.makeText(a, "Marker Removed", Toast.LENGTH_SHORT).show()
            }
            else -> {
                (d as Marker).remove(); a.selectedMarker2 = null
            }
        }
    }
}
