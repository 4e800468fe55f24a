// Stand-in for the Google Maps SDK: a polyline kept by the stand-in GoogleMap (points, colour, width,
// visibility); remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    /**
     * Fixed at creation here, unlike the SDK's Polyline, which has setPoints, setColor and
     * setWidth.
     */
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private boolean visible;

    /** Made by GoogleMap.addPolyline only. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        visible = options.visible;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { map.detach(this); }
}
