/*
 * Handles clicks from three kinds of dialog on the main activity. Kind 0 approves a mesh node,
 * saves the approved set, and then adds or updates that node's group member. Kind 1 saves the
 * user's name and emoji and then opens festival selection. Any other kind places a target marker.
 * The secondary constructor fixes kind 2 and stores the label in input and the location in extra.
 */
package app.map

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import app.kml.GroupMember

class DialogClickListener(
    private val activity: MainActivity,
    private val input: Any?,
    private val extra: Any?,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    constructor(activity: MainActivity, latLng: LatLng, label: String) : this(activity, label, latLng, 2)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val enteredName = input as String
                val nodeName = extra as String
                activity.approvedMeshNodes.add(enteredName)
                // Writes the whole approved set right after the add, so the approval is kept in
                // preferences.
                activity.prefs.edit().putStringSet("approvedMeshNodes", activity.approvedMeshNodes).apply()
                val trusted = activity.approvedMeshNodes.contains(enteredName)
                val emoji = if (trusted) "\uD83D\uDC64" else "\uD83D\uDD12"
                val hue = if (trusted) activity.markerHue else BitmapDescriptorFactory.HUE_RED
                val list = activity.groupMembers
                // The lookup and the insert run under the list's lock, so code that also locks the
                // list cannot slip in a second entry with the same id between them.
                synchronized(list) {
                    // Member ids are the entered name prefixed with "mesh_"; an entered name "A1"
                    // matches "mesh_A1".
                    val match = list.firstOrNull { it.id == "mesh_$enteredName" }
                    if (match != null) {
                        match.name = nodeName
                        match.emoji = emoji
                        match.markerHue = hue
                    } else {
                        // A new member starts as a hardware beacon with no location, battery 0 and
                        // an unverified phone.
                        list.add(
                            GroupMember(
                                id = "mesh_$enteredName",
                                name = nodeName,
                                location = null,
                                markerHue = hue,
                                emoji = emoji,
                                isHardwareBeacon = true,
                                batteryLevel = 0,
                                isPhoneVerified = false,
                            ),
                        )
                        // Only a newly added member triggers this task; an updated one does not.
                        activity.runOnUiThread(IncomingMessageTask(activity, nodeName, enteredName))
                    }
                }
                // Runs for both new and updated members, after the lock is released.
                activity.runOnUiThread(MainActivityTask(activity, 10))
                Toast.makeText(activity, "Node Added to Squad", Toast.LENGTH_SHORT).show()
            }

            1 -> {
                val nameField = input as EditText
                val enteredName = nameField.text.toString()
                // An empty or whitespace-only entry falls back to "Raver"; the emoji field below
                // falls back the same way.
                activity.userName = if (enteredName.isBlank()) "Raver" else enteredName
                val emojiField = extra as EditText
                val enteredEmoji = emojiField.text.toString()
                activity.userEmoji = if (enteredEmoji.isBlank()) "\uD83D\uDC64" else enteredEmoji
                activity.prefs.edit()
                    .putString("displayName", activity.userName)
                    .putString("userEmoji", activity.userEmoji)
                    .apply()
                // Resets the festival label before the chooser opens.
                activity.binding.festivalSelect.text = "Select Your Festival"
                activity.showFestivalDialog()
            }

            else -> {
                val latLng = extra as LatLng
                activity.addTargetMarker(latLng, input as String)
            }
        }
    }
}
