/*
 * Click listener for rows of the KML list; kind picks both the expected KmlItem subtype and the
 * adapter listener to call. Kind 0 is a general row click that sends a location to optionsListener
 * or, for a Folder, toggles it open or shut. Kind 1 only toggles a Folder. Kinds 2 to 4 and the
 * rest send a location plus the item's name to toggleListener for a point, path, area or overlay.
 * A location is a point's own coordinates, the first coordinate of a path or area, or the centre
 * of an overlay's bounds.
 */
package app.kml;

import app.map.MainActivityAction;
import app.map.MapEventHandler2;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final KmlItem item;
    public final OverlayListAdapter owner;

    /**
     * The two constructors differ only in argument order and set the same fields.
     */
    public ItemClickListener(OverlayListAdapter overlayListAdapter, KmlItem kmlItem, int kind) {
        this.kind = kind;
        this.owner = overlayListAdapter;
        this.item = kmlItem;
    }

    public ItemClickListener(KmlItem kmlItem, OverlayListAdapter overlayListAdapter, int kind) {
        this.kind = kind;
        this.item = kmlItem;
        this.owner = overlayListAdapter;
    }

    @Override
    public final void onClick(View view) {
        // For kinds 1 and up the item is cast to the subtype that kind expects, so a mismatch
        // throws ClassCastException.
        switch (this.kind) {
            case 0: {
                KmlItem clicked = this.item;
                // The subtypes are tested in the order PointItem, OverlayItem, PathItem, Area,
                // Folder, and only the first match runs.
                boolean isPoint = clicked instanceof PointItem;
                OverlayListAdapter adapter = this.owner;
                if (isPoint) {
                    MapEventHandler2 handler = (MapEventHandler2) adapter.optionsListener;
                    PointData point = ((PointItem) clicked).point;
                    double latitude = point.latitude;
                    double longitude = point.longitude;
                    handler.invoke(new LatLng(latitude, longitude));
                } else if (clicked instanceof OverlayItem) {
                    MapEventHandler2 handler = (MapEventHandler2) adapter.optionsListener;
                    GroundOverlayData overlay = ((OverlayItem) clicked).overlay;
                    // Centre of the overlay's bounds.
                    double south = overlay.south;
                    // Midpoint: south 10 and north 20 give (20 - 10) / 2 + 10 = 15; the same
                    // formula on west and east gives the longitude.
                    double latitude = (overlay.north - south) / 2.0 + south;
                    double west = overlay.west;
                    double longitude = (overlay.east - west) / 2.0 + west;
                    handler.invoke(new LatLng(latitude, longitude));
                } else if (clicked instanceof PathItem) {
                    PolylineData path = ((PathItem) clicked).path;
                    // An empty path sends nothing, and so does an empty area below.
                    if (!path.coordinates.isEmpty()) {
                        MapEventHandler2 handler = (MapEventHandler2) adapter.optionsListener;
                        double latitude = path.coordinates.get(0).latitude;
                        double longitude = path.coordinates.get(0).longitude;
                        handler.invoke(new LatLng(latitude, longitude));
                    }
                } else if (clicked instanceof Area) {
                    PolygonData area = ((Area) clicked).area;
                    if (!area.coordinates.isEmpty()) {
                        MapEventHandler2 handler = (MapEventHandler2) adapter.optionsListener;
                        double latitude = area.coordinates.get(0).latitude;
                        double longitude = area.coordinates.get(0).longitude;
                        handler.invoke(new LatLng(latitude, longitude));
                    }
                } else {
                    // Any KmlItem that is not one of the handled types throws NoWhenBranchMatchedException.
                    if (!(clicked instanceof Folder)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    ((Folder) clicked).folder.expanded ^= true;
                    adapter.refreshItems();
                }
                return;
            }
            case 1:
                ((Folder) this.item).folder.expanded ^= true;
                this.owner.refreshItems();
                return;
            case 2: {
                // Kinds 2 and up all cast toggleListener to MainActivityAction; it must be one,
                // and not null, or the click throws.
                MainActivityAction action = (MainActivityAction) this.owner.toggleListener;
                PointItem point2 = (PointItem) this.item;
                PointData point = point2.point;
                double latitude = point.latitude;
                double longitude = point.longitude;
                action.invoke(new LatLng(latitude, longitude), point2.getName());
                return;
            }
            case 3: {
                PathItem path2 = (PathItem) this.item;
                PolylineData path = path2.path;
                if (!path.coordinates.isEmpty()) {
                    LatLng first = path.coordinates.get(0);
                    MainActivityAction action = (MainActivityAction) this.owner.toggleListener;
                    double latitude = first.latitude;
                    double longitude = first.longitude;
                    action.invoke(new LatLng(latitude, longitude), path2.getName());
                }
                return;
            }
            case 4: {
                Area areaItem = (Area) this.item;
                PolygonData area = areaItem.area;
                if (!area.coordinates.isEmpty()) {
                    LatLng first = area.coordinates.get(0);
                    MainActivityAction action = (MainActivityAction) this.owner.toggleListener;
                    double latitude = first.latitude;
                    double longitude = first.longitude;
                    action.invoke(new LatLng(latitude, longitude), areaItem.getName());
                }
                return;
            }
            default: {
                MainActivityAction action = (MainActivityAction) this.owner.toggleListener;
                OverlayItem overlayItem = (OverlayItem) this.item;
                GroundOverlayData overlay = overlayItem.overlay;
                double south = overlay.south;
                // Same bounds midpoint as kind 0: west 30 and east 40 give longitude 35.
                double latitude = (overlay.north - south) / 2.0 + south;
                double west = overlay.west;
                double longitude = (overlay.east - west) / 2.0 + west;
                // Uses the name field directly where the other kinds call getName();
                // OverlayItem.getName() returns that same field.
                action.invoke(new LatLng(latitude, longitude), overlayItem.name);
                return;
            }
        }
    }
}
