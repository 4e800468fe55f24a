package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * When the camera reaches a searched or suggested place, a labelled marker shows it; also when another camera move
 * takes over (as the guide's spoken suggestion moves to the place it names).
 */
class MapAnimationCallback(private val activity: MainActivity, private val target: LatLng, private val label: String) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        activity.googleMap?.addMarker(MarkerOptions().position(target).title(label))?.showInfoWindow()
    }

    override fun onCancel() = onFinish()
}
