/*
 * Result holder for a parsed KML file: its root folder, its ground overlays and bitmaps keyed by
 * string, compared and hashed over all three.
 */
package app.kml;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class KmlFileData {
    public final ArrayList<GroundOverlayData> overlays;
    public final KmlFolder rootFolder;
    public final LinkedHashMap<String, Bitmap> images;

    public KmlFileData(KmlFolder rootFolder, ArrayList<GroundOverlayData> overlays, LinkedHashMap<String, Bitmap> images) {
        this.rootFolder = rootFolder;
        this.overlays = overlays;
        this.images = images;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KmlFileData)) {
            return false;
        }
        KmlFileData kmlFileData = (KmlFileData) obj;
        // KmlFolder does not override equals, so root folders match only when they are the same
        // object, while the list and the map compare by contents; LinkedHashMap equality ignores
        // insertion order.
        return this.rootFolder.equals(kmlFileData.rootFolder) && this.overlays.equals(kmlFileData.overlays) && this.images.equals(kmlFileData.images);
    }

    @Override
    public final int hashCode() {
        return this.images.hashCode() + ((this.overlays.hashCode() + (this.rootFolder.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "KmlFileData(rootFolder=" + this.rootFolder + ", overlays=" + this.overlays + ", images=" + this.images + ")";
    }
}
