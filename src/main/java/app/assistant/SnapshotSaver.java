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

/**
 * image holds the snapshot taken earlier. The bitmap given to onSnapshotReady is the second one,
 * and both go to DigitizeMapCoroutine.
 */
public final class SnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public final FestivalMapHelper viewModel;
    public final GroundOverlayData session;
    public final MapTourController tourOwner;
    public final Bitmap image;
    public final LatLngBounds bounds;
    public final String title;
    public final GoogleMap map;
    public final Object markers;
    public final int index;

    public SnapshotSaver(FestivalMapHelper markerStore, GroundOverlayData groundOverlay2, MapTourController mapTourController, Bitmap bitmap, LatLngBounds latLngBounds, String string, GoogleMap googleMap, List list, int n) {
        this.viewModel = markerStore;
        this.session = groundOverlay2;
        this.tourOwner = mapTourController;
        this.image = bitmap;
        this.bounds = latLngBounds;
        this.title = string;
        this.map = googleMap;
        this.markers = list;
        this.index = n;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        GroundOverlayData groundOverlay2 = this.session;
        FestivalMapHelper markerStore = this.viewModel;
        // The overlay is made visible again first, even when this snapshot failed.
        markerStore.setItemVisible(groundOverlay2, true);
        MapTourController mapTourController = this.tourOwner;
        String string = this.title;
        if (bitmap != null) {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(mapTourController.getAnimateToMarker());
            // Digitizing runs on the IO dispatcher in the activity's lifecycle scope and is
            // skipped when the bitmap is null.
            DigitizeMapCoroutine digitize = new DigitizeMapCoroutine(string, this.bounds, mapTourController, this.image, bitmap, markerStore);
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> digitize.run(c));
        }
        // Moves to the next region whatever the result and without waiting for the digitize job,
        // so later captures can overlap with digitizing.
        int n = this.index + 1;
        Object object = this.markers;
        mapTourController.focusPoint(this.map, (List) object, n, string);
    }
}
