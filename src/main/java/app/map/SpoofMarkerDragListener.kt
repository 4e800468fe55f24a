/*
 * Handles map marker drags. Drag start gives a short vibration. Drag end, for the destination or
 * rally marker only, recentres the camera on the marker. Dropping the destination marker also
 * builds a Location at its position and passes it to handleLocation.
 */
package app.map

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class SpoofMarkerDragListener(val activity: MainActivity) : GoogleMap.OnMarkerDragListener {
    override fun onMarkerDrag(marker: Marker) {}

    override fun onMarkerDragEnd(marker: Marker) {
        // Other markers are ignored at drag end, and a null destination or rally field never
        // matches.
        if (marker != activity.destinationMarker && marker != activity.rallyMarker) return
        activity.googleMap?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
        if (marker == activity.destinationMarker) {
            // The provider is "Spoofed", the time is now and the accuracy is 1 metre.
            val location = Location("Spoofed").apply {
                latitude = marker.position.latitude
                longitude = marker.position.longitude
                time = System.currentTimeMillis()
                accuracy = 1.0f
            }
            activity.handleLocation(location)
        }
    }

    override fun onMarkerDragStart(marker: Marker) {
        // API 31 and above take the default vibrator from VibratorManager, while older releases
        // use the Vibrator service; either way it vibrates once for 100 ms at default amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
