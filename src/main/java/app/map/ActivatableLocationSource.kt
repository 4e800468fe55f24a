/*
 * Lets the map take locations from the activity: activation stores the map's listener on the
 * activity, and deactivation clears it.
 */
package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.LocationSource

class ActivatableLocationSource(private val activity: MainActivity) : LocationSource {
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        activity.locationListener = listener
    }

    override fun deactivate() {
        activity.locationListener = null
    }
}
