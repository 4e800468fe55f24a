// Stand-in for the Google Maps SDK: a camera change made by CameraUpdateFactory, worked out against the
// map's current camera and size when GoogleMap applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(GoogleMap map, CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) { this.change = change; }

    CameraPosition applyTo(GoogleMap map) { return change.apply(map, map.getCameraPosition()); }
}
