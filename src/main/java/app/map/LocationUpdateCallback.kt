/*
 * Passes the newest fix in each location batch to the activity, unless a spoofed position is
 * active or being placed.
 */
package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationUpdateCallback(private val activity: MainActivity) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // An empty batch is ignored.
        val location = result.locations.lastOrNull() ?: return
        if (!activity.isSpoofActive && !activity.isPlacingSpoof) {
            activity.handleLocation(location)
        }
    }
}
