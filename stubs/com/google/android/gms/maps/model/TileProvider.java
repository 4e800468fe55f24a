// Stand-in for the Google Maps SDK: the source of a tile overlay's tiles. The stand-in map draws
// nothing, so it never asks for tiles; NO_TILE marks a tile that doesn't exist.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
