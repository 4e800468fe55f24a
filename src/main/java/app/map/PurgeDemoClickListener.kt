package app.map

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.assistant.DemoMarkerGenerator
import app.util.StringFormatter
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import java.io.File

/**
 * Click handler for one dialog's buttons; action picks the button, and every branch dismisses the
 * dialog.
 */
class PurgeDemoClickListener(
    val activity: MainActivity,
    val dialog: AlertDialog,
    val action: Int
) : View.OnClickListener {

    /**
     * Same listener with the first two arguments in the other order.
     */
    constructor(dialog: AlertDialog, activity: MainActivity, action: Int) : this(activity, dialog, action)

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val controller = activity.mapController
                if (controller != null) {
                    val mapData = controller.mapData
                    if (mapData != null) {
                        val root = mapData.rootFolder
                        val aiFolder = root.folders.firstOrNull { it.name == "Assistant Points" }
                        if (aiFolder != null) {
                            // Markers are removed before the folder is cleared, while each point's
                            // uid is still reachable.
                            aiFolder.placemarks.forEach { point ->
                                val marker = controller.markers[point.uid]
                                marker?.remove()
                                controller.markers.remove(point.uid)
                            }
                            aiFolder.placemarks.clear()

                            // The file is per festival, named as FestivalMapHelper saves it, e.g.
                            // "Summer Fest" gives assistant_points_summer_fest.json.
                            val slug = (controller.eventName ?: "default").replace(" ", "_").lowercase()
                            val file = File(activity.filesDir, StringFormatter.concat("assistant_points_", "$slug.json"))
                            if (file.exists()) file.delete()
                        }
                    }
                }
                // Shown whether or not anything was removed.
                Toast.makeText(activity, "AI Markers Purged", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
                val festName = activity.festivalName ?: "Lost Lands"
                // Unknown names fall back to the "Lost Lands" position; this throws if festivalSites lacks
                // that entry.
                val startPos = activity.festivalSites[festName] ?: activity.festivalSites["Lost Lands"]!!
                Toast.makeText(activity, "Activating $festName Simulation...", Toast.LENGTH_LONG).show()
                activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(startPos, 17f))
                // Any running generator is stopped first, so two refresh loops never run at once.
                activity.demoGenerator?.let { it.active = false; it.handler.removeCallbacks(it.refreshTask) }
                // Empty when no controller exists.
                val existingPoints = activity.mapController?.getPointList() ?: emptyList()
                val gen = DemoMarkerGenerator(festName, startPos, existingPoints, UiEventHandler(activity, 0))
                activity.demoGenerator = gen
                gen.active = true
                // active is set before the first refresh is posted.
                gen.handler.post(gen.refreshTask)
                activity.postMessage("DEMO MODE: $festName")
                val demoMsg = "\nAssistant: Entering $festName Simulation. Your squad is active!"
                // Appends, so earlier chat text stays visible.
                activity.transcript = activity.transcript + demoMsg
                activity.binding.chatPanel.chatText.text = activity.transcript
            }
            2 -> {
                dialog.dismiss()
                activity.leaveGroup()
                // Clears every preference, including settings saved by SettingsClickListener,
                // after leaving the group.
                // ActionClickListener2 2 also deletes the app's files and the set-times database.
                ActionClickListener2(activity, 2).onClick(v)
            }
            else -> {
                activity.followCamera = false
                dialog.dismiss()
            }
        }
    }
}
