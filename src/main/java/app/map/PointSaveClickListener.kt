package app.map

import android.content.DialogInterface
import android.widget.EditText
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

/** Saves a pasted position as a waypoint under the emoji and name typed into the dialog. */
class PointSaveClickListener(
    private val activity: MainActivity,
    private val position: LatLng,
    private val emoji: EditText,
    private val name: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.addWaypoint(position, emoji.text.toString(), name.text.toString())
    }
}
