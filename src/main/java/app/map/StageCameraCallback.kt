package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/** Guided tour: once the overview zoom ends, the grounds are snapped and the guide starts the full tour. */
class StageCameraCallback(private val map: GoogleMap, private val activity: MainActivity, private val festivalName: String) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        val position = activity.lastLocation?.let { LatLng(it.latitude, it.longitude) }
        map.snapshot { bitmap ->
            if (bitmap != null) activity.assistantHelper.askAboutView(bitmap, map, position, festivalName, null, true, festivalName)
        }
    }

    override fun onCancel() {
        activity.isSpeaking = false
    }
}
