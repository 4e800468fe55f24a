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

    public final MapTourController snapshotOptions;
    public final GoogleMap map;
    public final FestivalMapHelper markerSet;
    public final int zoomLevel;
    public final LatLngBounds bounds;
    public final Object points;
    public final GroundOverlayData resultHandler;
    public final String mapTag;

    public SnapshotCallback2(int zoomLevel, GroundOverlayData resultHandler, MapTourController snapshotOptions, FestivalMapHelper markerSet, GoogleMap map, LatLngBounds bounds, String mapTag, List list) {
        this.map = map;
        this.markerSet = markerSet;
        this.resultHandler = resultHandler;
        this.snapshotOptions = snapshotOptions;
        this.points = list;
        this.zoomLevel = zoomLevel;
        this.mapTag = mapTag;
        this.bounds = bounds;
    }

    /**
     * A cancelled animation takes no snapshot, so no result reaches resultHandler for that
     * request.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onFinish() {
        GroundOverlayData resultHandler = this.resultHandler;
        Object points = this.points;
        LatLngBounds bounds = this.bounds;
        FestivalMapHelper markerSet = this.markerSet;
        MapTourController snapshotOptions = this.snapshotOptions;
        GoogleMap map = this.map;
        int zoomLevel = this.zoomLevel;
        String mapTag = this.mapTag;
        // The snapshot is taken in onFinish, so the image shows the final camera position. points
        // is stored as Object and cast back to List here.
        map.snapshot(new SnapshotCallback(zoomLevel, resultHandler, snapshotOptions, markerSet, map, bounds, mapTag, (List) points));
    }
}
