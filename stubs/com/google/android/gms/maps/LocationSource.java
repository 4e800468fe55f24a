// Stand-in for the Google Maps SDK: a provider of the "my location" fixes. The stand-in GoogleMap
// activates it while my-location is enabled and keeps the last fix it is handed.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
