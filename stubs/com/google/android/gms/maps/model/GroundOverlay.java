// Stand-in for the Google Maps SDK: a ground overlay kept by the stand-in GoogleMap. Keeps its image,
// centre, size in metres (bounds are converted with a flat-earth approximation), bearing,
// transparency and visibility; remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class GroundOverlay {
    private static final double METERS_PER_DEGREE = 111319.49;

    private final GoogleMap map;
    private final BitmapDescriptor image;
    private final LatLng position;
    private float width, height;
    /**
     * transparency always starts at 0 here because this stub's options carry none; the SDK sets it
     * from GroundOverlayOptions.transparency.
     */
    private float bearing, transparency;
    /**
     * Fixed at creation here; the SDK's GroundOverlay can change it with setZIndex.
     */
    private final float zIndex;
    private boolean visible;

    /** Made by GoogleMap.addGroundOverlay only. */
    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        if (options.image == null) throw new IllegalArgumentException("Options doesn't have an image.");
        if (options.position == null && options.bounds == null) throw new IllegalArgumentException("Options doesn't specify a position");
        this.map = map;
        image = options.image;
        if (options.bounds != null) {
            LatLngBounds b = options.bounds;
            position = b.getCenter();
            double lngSpan = (b.northeast.longitude - b.southwest.longitude + 360) % 360;
            width = (float) (lngSpan * METERS_PER_DEGREE * Math.cos(Math.toRadians(position.latitude)));
            height = (float) ((b.northeast.latitude - b.southwest.latitude) * METERS_PER_DEGREE);
        } else {
            position = options.position;
            width = options.width;
            height = options.height;
        }
        bearing = options.bearing;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    public LatLng getPosition() { return position; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    public LatLngBounds getBounds() {
        double dLat = height / METERS_PER_DEGREE / 2;
        double dLng = width / (METERS_PER_DEGREE * Math.cos(Math.toRadians(position.latitude))) / 2;
        return new LatLngBounds(new LatLng(position.latitude - dLat, position.longitude - dLng),
                new LatLng(position.latitude + dLat, position.longitude + dLng));
    }

    /** Sets the width in metres; the height follows the image's aspect ratio. */
    public void setDimensions(float width) {
        android.graphics.Bitmap bmp = image.getBitmap();
        float ratio = bmp != null && bmp.getWidth() > 0 ? (float) bmp.getHeight() / bmp.getWidth()
                : (this.width > 0 ? height / this.width : 1f);
        this.width = width;
        height = width * ratio;
    }

    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = ((bearing % 360f) + 360f) % 360f; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float transparency) { this.transparency = transparency; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { map.detach(this); }
}
