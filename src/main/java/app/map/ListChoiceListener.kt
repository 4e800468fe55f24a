package app.map

import android.content.DialogInterface
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

/**
 * The stage list of the lineup picker: the tapped stage (id, name, position) opens its set times.
 * kind 1 is the lineup picker, its only use.
 */
class ListChoiceListener(
    val stages: List<Triple<String, String, LatLng>>,
    val activity: MainActivity,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val stage = stages[which]
        SetTimesManager.show(activity, stage.second, stage.first)
    }
}
