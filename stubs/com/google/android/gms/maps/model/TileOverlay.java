// Stand-in for the Google Maps SDK: a tile overlay kept by the stand-in GoogleMap (z-index and
// visibility; the stand-in draws no tiles); remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final float zIndex;
    private final TileProvider tileProvider;
    /**
     * Always starts true here; the SDK takes it from TileOverlayOptions.visible, which this stub's
     * options lack.
     */
    private boolean visible = true;

    /** Made by GoogleMap.addTileOverlay only. */
    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        if (options.tileProvider == null) throw new IllegalArgumentException("No TileProvider is specified.");
        this.map = map;
        zIndex = options.zIndex;
        tileProvider = options.tileProvider;
    }

    /** Test hook: the tile the map would draw at x, y and zoom, asked of the overlay's provider. */
    public Tile tileAt(int x, int y, int zoom) { return tileProvider.getTile(x, y, zoom); }

    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { map.detach(this); }
}
