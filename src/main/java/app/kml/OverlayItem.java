/*
 * List entry for a ground overlay: a name, a visibility flag and the overlay data, always at depth
 * 0, with equality and hashing over those three fields.
 */
package app.kml;

import app.util.StringFormatter;

public final class OverlayItem extends KmlItem {

    public final String name;
    public final boolean visible;
    public final GroundOverlayData overlay;

    public OverlayItem(String name, boolean visible, GroundOverlayData overlay) {
        this.name = name;
        this.visible = visible;
        this.overlay = overlay;
    }

    @Override
    public final int getDepth() {
        return 0;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayItem)) {
            return false;
        }
        OverlayItem overlayItem = (OverlayItem) obj;
        // name and overlay must be non-null; a null name throws NullPointerException here and in
        // hashCode.
        return this.name.equals(overlayItem.name) && this.visible == overlayItem.visible && this.overlay.equals(overlayItem.overlay);
    }

    @Override
    public final int hashCode() {
        // Folds name, visible, the constant 0 and overlay in that order, the same order toString
        // prints them in.
        return this.overlay.hashCode() + StringFormatter.combineHash(0, (Boolean.hashCode(this.visible) + (this.name.hashCode() * 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        return "Overlay(name=" + this.name + ", isVisible=" + this.visible + ", depth=0, overlay=" + this.overlay + ")";
    }
}
