package app.assistant;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import app.kml.GroundOverlayData;

/**
 * Camera-animation callback. When the move finishes, it takes a map snapshot and hands all of its
 * state on to SnapshotCallback.
 */
public final class SnapshotCallback2 implements GoogleMap.CancelableCallback {

    public final MapTourController tour;
    public final GoogleMap map;
    public final FestivalMapHelper mapHelper;
    public final int index;
    public final LatLngBounds bounds;
    public final List overlays;
    public final GroundOverlayData overlay;
    public final String regionName;

    public SnapshotCallback2(int index, GroundOverlayData overlay, MapTourController tour, FestivalMapHelper mapHelper, GoogleMap map, LatLngBounds bounds, String regionName, List overlays) {
        this.map = map;
        this.mapHelper = mapHelper;
        this.overlay = overlay;
        this.tour = tour;
        this.overlays = overlays;
        this.index = index;
        this.regionName = regionName;
        this.bounds = bounds;
    }

    /**
     * A cancelled animation takes no snapshot, so no SnapshotCallback ever runs for that
     * request.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onFinish() {
        // The snapshot is taken in onFinish, so the image shows the final camera position. The
        // overlay list and index go on to SnapshotCallback with it.
        map.snapshot(new SnapshotCallback(index, overlay, tour, mapHelper, map, bounds, regionName, overlays));
    }
}
