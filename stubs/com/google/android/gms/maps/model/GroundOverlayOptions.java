// Stand-in for the Google Maps SDK: the settings a GroundOverlay is created from: an image placed
// either by centre and size in metres or by bounds, with bearing, z-index and visibility.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLng position;
    float width, height;
    LatLngBounds bounds;
    float bearing, zIndex;
    boolean visible = true;
    boolean clickable;

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }

    public GroundOverlayOptions position(LatLng location, float width, float height) {
        if (bounds != null) throw new IllegalStateException("position has already been set using positionFromBounds");
        // Negative sizes are kept here, while the SDK throws IllegalArgumentException for a
        // negative width or height.
        position = location; this.width = width; this.height = height;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        if (position != null) throw new IllegalStateException("position has already been set using position");
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) { this.bearing = ((bearing % 360f) + 360f) % 360f; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }
    public GroundOverlayOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
}
