// Stand-in for the Google Maps SDK: a marker kept by the stand-in GoogleMap. Holds its options and
// tag; remove() takes it off the map, showInfoWindow() asks the map to show its info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private final float zIndex;
    private boolean visible;
    private boolean draggable;
    private Object tag;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        // This stub's Marker never reads the options' icon or anchor, so it keeps neither, while
        // the SDK's Marker is drawn with that icon at that anchor.
        if (options.position == null) throw new IllegalArgumentException("no position is set");
        this.map = map;
        this.id = id;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        zIndex = options.zIndex;
        visible = options.visible;
        draggable = options.draggable;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public void showInfoWindow() { if (visible) map.showInfoWindow(this); }

    public void hideInfoWindow() { if (isInfoWindowShown()) map.showInfoWindow(null); }

    public boolean isInfoWindowShown() { return map.getInfoWindowMarker() == this; }

    public void remove() {
        hideInfoWindow();
        map.detach(this);
    }
}
