// Stand-in for the Google Maps SDK: a marker or overlay image. Keeps the bitmap it was made from, or
// the hue of a default marker (bitmap null).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * The SDK's BitmapDescriptor exposes no bitmap or hue; these two getters exist only in this
     * stub.
     */
    public Bitmap getBitmap() { return bitmap; }

    public float getHue() { return hue; }
}
