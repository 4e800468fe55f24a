/*
 * Handles a marker dialog button by a case number fixed at construction: case 0 starts navigation
 * to the marker and shows a toast, and any other case turns the marker into a target marker. That
 * second path takes the first entry in the point list whose name equals the title, adds a target
 * marker at its position, then removes the prompt marker and clears goToPromptMarker.
 */
package app.map

import android.content.DialogInterface
import android.widget.Toast
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.Marker

class MarkerDialogClickListener(
    val activity: MainActivity,
    val marker: Marker,
    val title: String,
    caseId: Int
) : DialogInterface.OnClickListener {
    val caseId: Int

    init {
        this.caseId = caseId
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (caseId) {
            0 -> {
                activity.startNavigationTo(marker.getPosition(), title)
                Toast.makeText(activity, "🧭 Navigating to " + title, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val pointList = activity.mapController?.getPointList()
                if (pointList != null) {
                    val pair = pointList.firstOrNull { it.first == title }
                    if (pair != null) {
                        activity.addTargetMarker(pair.second, pair.first)
                    }
                }
                // The prompt marker is removed even when no point matches the title or there is no
                // map controller.
                marker.remove()
                activity.goToPromptMarker = null
            }
        }
    }
}
