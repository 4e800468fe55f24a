package app.kml;

/**
 * Base for overlay-list entries: a depth, a name and a visibility flag.
 */
public abstract class KmlItem {
    public abstract int getDepth();

    public abstract String getName();

    public abstract boolean isVisible();
}
