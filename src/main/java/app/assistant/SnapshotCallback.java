package app.assistant;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import app.kml.GroundOverlayData;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    public final FestivalMapHelper mapHelper;
    public final GroundOverlayData overlay;
    public final MapTourController tour;
    public final GoogleMap map;
    public final List overlays;
    public final int index;
    public final String regionName;
    public final LatLngBounds bounds;

    public SnapshotCallback(int index, GroundOverlayData overlay, MapTourController tour, FestivalMapHelper mapHelper, GoogleMap map, LatLngBounds bounds, String regionName, List overlays) {
        this.mapHelper = mapHelper;
        this.overlay = overlay;
        this.tour = tour;
        this.map = map;
        this.overlays = overlays;
        this.index = index;
        this.regionName = regionName;
        this.bounds = bounds;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        // Without a bitmap the overlay stays visible and the tour skips to the next region. With
        // one, the overlay is hidden and mapSnapshotTask gets the image on the main dispatcher.
        if (bitmap != null) {
            // Hides the overlay for whatever is captured next. SnapshotSaver is the counterpart
            // that makes it visible again.
            mapHelper.setItemVisible(overlay, false);
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(tour.getActivity());
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> MapSnapshotTaskKt.mapSnapshotTask(map, mapHelper, overlay, tour, bitmap, bounds, regionName, overlays, index, c));
        } else {
            // A failed snapshot costs only this region. Capture goes on with index + 1 and the
            // same region and overlays.
            tour.focusOverlay(map, overlays, index + 1, regionName);
        }
    }
}
