package app.listeners

import android.graphics.Bitmap
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/** A question asked "with MapVue" (kind 1): the map is snapped and the question asked about the view. */
class SnapshotCallback(private val activity: MainActivity, private val position: LatLng?, private val question: String, private val kind: Int) : GoogleMap.SnapshotReadyCallback {
    override fun onSnapshotReady(bitmap: Bitmap?) {
        if (bitmap != null) activity.assistantHelper.askAboutView(bitmap, activity.googleMap, position, question, null, false, activity.festivalName)
    }
}
