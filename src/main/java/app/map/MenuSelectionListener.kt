/*
 * Routes a pick from a list dialog to map actions, with dialogType deciding how the picked entry
 * is read. Type 0 treats entries as strings. Three fixed labels start spoof placement, open manual
 * selection or end spoofing, and any other label is loaded as a festival map. Other types treat
 * entries as triples of label, stage name and position: the camera moves there and a set-times
 * sheet opens for that stage.
 */
package app.map

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import app.schedule2.SetTimesFragment

/**
 * menuOptions is indexed by which, so it must list entries in the same order as the dialog. Its
 * element type must also match dialogType, or the casts below throw.
 */
class MenuSelectionListener(
    private val menuOptions: ArrayList<*>,
    private val activity: MainActivity,
    private val dialogType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (dialogType) {
            0 -> {
                val option = menuOptions[which] as String
                when (option) {
                    "Move Spoof" -> {
                        val loc = activity.lastLocation
                        val currentLatLng = loc?.let {
                            LatLng(it.latitude, it.longitude)
                        }
                        // Without a map the method returns before any flag changes, so nothing
                        // changes at all.
                        val map = activity.googleMap ?: return

                        // Placement mode is entered with spoofing and walk simulation off, the
                        // spoof panel hidden and the festival button relabelled for confirming the
                        // spot.
                        activity.isPlacingSpoof = true
                        activity.isSpoofActive = false
                        activity.isSimulatingWalk = false
                        activity.binding.spoofPanel.setVisibility(View.GONE)
                        activity.binding.festivalButton.setText("CONFIRM")

                        // The draggable marker starts at the last known location. When no location
                        // is known yet, for example before the first fix, it starts at the
                        // camera's centre.
                        activity.destinationMarker = map.addMarker(
                            MarkerOptions()
                                .position(currentLatLng ?: map.cameraPosition.target)
                                .title("Target Location")
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
                        )
                    }
                    "Manual Selection" -> {
                        // Hides the picker and leaves tracking before showing the spoof dialog
                        // with a null argument.
                        activity.binding.festivalPicker.setVisibility(View.GONE)
                        activity.toggleTrackingMode(false)
                        activity.showSpoofDialog(null)
                    }
                    "End Spoof" -> {
                        // Clears all three spoof flags and the navigation, removes the marker and
                        // restores the FESTIVAL label, undoing what Move Spoof set.
                        activity.isSpoofActive = false
                        activity.isPlacingSpoof = false
                        activity.isSimulatingWalk = false
                        activity.resetNavigation()

                        activity.destinationMarker?.remove()
                        activity.destinationMarker = null
                        activity.binding.spoofPanel.setVisibility(View.GONE)
                        activity.binding.festivalButton.text = "FESTIVAL"
                        activity.refreshMap()
                    }
                    else -> {
                        // Any other label is taken as a festival name. The loading text is set
                        // before loadMap runs with false as its second argument.
                        activity.binding.loadButton.text = "Loading Festival..."
                        activity.binding.festivalPicker.setVisibility(View.GONE)
                        activity.loadMap(option, false)
                    }
                }
            }
            else -> {
                // Stage entries are triples: first a label, second the stage name, third a LatLng.
                // The camera jumps there at zoom 19 without animation.
                val selectedStage = menuOptions[which] as Triple<*, *, *>
                activity.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedStage.third as LatLng, 19f))

                var stageId = selectedStage.first as CharSequence
                val stageName = selectedStage.second as String
                // A blank label falls back to the id of the map point, or the stage name
                if (stageId.isBlank()) {
                    val found = activity.mapController?.findPoint(stageName)
                    // For example, with a blank first element and the name "Main",
                    // findPoint("Main") supplies its uid; if no point is found, "Main" itself
                    // becomes the id.
                    stageId = found?.uid ?: stageName
                }
                val festivalName = activity.festivalName

                val fragment = SetTimesFragment().apply {
                    arguments = Bundle().apply {
                        // The first element must be a String, because this cast fails for any
                        // other CharSequence type.
                        putString("stageId", stageId as String)
                        putString("stageName", stageName)
                        putString("festivalName", festivalName)
                    }
                }
                // Shown as a dialog fragment under the tag stage_lineup, with stage id, stage name
                // and festival name in its arguments.
                fragment.show(activity.supportFragmentManager, "stage_lineup")
            }
        }
    }
}
