/*
 * Mutable node in a KML folder tree holding a name, child folders, and the placemarks, polylines
 * and polygons directly inside it. A new folder starts visible and collapsed, with all four lists
 * empty.
 */
package app.kml;

import java.util.ArrayList;
import java.util.List;

public final class KmlFolder {
    public final List<KmlFolder> folders;
    public final List<PolygonData> polygons;
    public String name;
    public final List<PolylineData> polylines;
    public final List<PointData> placemarks;
    public boolean visible;
    public boolean expanded;

    public KmlFolder(String name) {
        this.name = name;
        this.placemarks = new ArrayList<>();
        this.folders = new ArrayList<>();
        this.polylines = new ArrayList<>();
        this.polygons = new ArrayList<>();
        this.visible = true;
        this.expanded = false;
    }
}
