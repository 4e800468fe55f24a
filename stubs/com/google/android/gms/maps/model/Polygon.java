// Stand-in for the Google Maps SDK: a polygon kept by the stand-in GoogleMap (outline, colours,
// visibility); remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    /**
     * Fixed at creation here, unlike the SDK's Polygon, which has setPoints, setFillColor,
     * setStrokeColor and setStrokeWidth.
     */
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private boolean visible;

    /** Made by GoogleMap.addPolygon only. */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        visible = options.visible;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { map.detach(this); }
}
