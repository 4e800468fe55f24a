// Stand-in for the Google Maps SDK: converts between coordinates and screen pixels of the map view for
// one camera position, with Web Mercator (256 dp world at zoom 0) and the camera bearing; tilt is
// ignored.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final int width, height;
    private final double centerX, centerY, scale, bearing;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
        scale = 256.0 * density * Math.pow(2, camera.zoom);
        bearing = Math.toRadians(camera.bearing);
    }

    /** Mercator x in [0, 1) of a longitude. */
    static double worldX(double lng) { return (lng + 180.0) / 360.0; }

    /** Mercator y in [0, 1] (north to south) of a latitude. */
    static double worldY(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - centerX;
        dx -= Math.round(dx); // the shorter way round the globe
        dx *= scale;
        double dy = (worldY(location.latitude) - centerY) * scale;
        double cos = Math.cos(-bearing), sin = Math.sin(-bearing);
        return new Point((int) Math.round(width / 2.0 + dx * cos - dy * sin),
                (int) Math.round(height / 2.0 + dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0, y = point.y - height / 2.0;
        double cos = Math.cos(bearing), sin = Math.sin(bearing);
        return fromWorld(centerX + (x * cos - y * sin) / scale, centerY + (x * sin + y * cos) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
