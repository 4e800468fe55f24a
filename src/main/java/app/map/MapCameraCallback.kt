package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/** MapVue: once the camera is top-down, the screen is snapped and the guide asked what is in view. */
class MapCameraCallback(private val map: GoogleMap, private val activity: MainActivity, private val position: LatLng?) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        map.snapshot { bitmap ->
            if (bitmap != null) activity.assistantHelper.askAboutView(bitmap, map, position, "What's this?", null, false, activity.festivalName)
        }
    }

    override fun onCancel() {
    }
}
