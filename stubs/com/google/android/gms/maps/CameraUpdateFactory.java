// Stand-in for the Google Maps SDK: makes CameraUpdates (new target, zoom, position, or a fit to
// bounds; fitting bounds resets tilt and bearing like the real map).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition camera) {
        return new CameraUpdate((map, current) -> camera);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((map, current) -> CameraPosition.builder(current).target(latLng).build());
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((map, current) -> CameraPosition.builder(current).target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, current) -> CameraPosition.builder(current).zoom(zoom).build());
    }

    /** Centres the bounds and zooms so they fit the map view less padding (pixels) on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((map, current) -> {
            double x1 = Projection.worldX(bounds.southwest.longitude), x2 = Projection.worldX(bounds.northeast.longitude);
            if (x2 < x1) x2 += 1; // crosses the 180th meridian
            double y1 = Projection.worldY(bounds.northeast.latitude), y2 = Projection.worldY(bounds.southwest.latitude);
            double worldPx = 256.0 * map.density();
            double fit = Math.min((map.width() - 2.0 * padding) / ((x2 - x1) * worldPx),
                    (map.height() - 2.0 * padding) / ((y2 - y1) * worldPx));
            float zoom = (float) (Math.log(fit) / Math.log(2)); // NaN or infinite ones are clamped by the map
            return new CameraPosition(Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2), zoom, 0f, 0f);
        });
    }
}
