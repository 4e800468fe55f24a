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
    public final FestivalMapHelper viewModel;
    public final GroundOverlayData session;
    public final MapTourController tourOwner;
    public final GoogleMap map;
    public final Object markers;
    public final int index;
    public final String title;
    public final LatLngBounds bounds;

    public SnapshotCallback(int n, GroundOverlayData groundOverlay2, MapTourController mapTourController, FestivalMapHelper markerStore, GoogleMap googleMap, LatLngBounds latLngBounds, String string, List list) {
        this.viewModel = markerStore;
        this.session = groundOverlay2;
        this.tourOwner = mapTourController;
        this.map = googleMap;
        this.markers = list;
        this.index = n;
        this.title = string;
        this.bounds = latLngBounds;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        Object object = this.markers;
        MapTourController mapTourController = this.tourOwner;
        GoogleMap googleMap = this.map;
        int n = this.index;
        String string = this.title;
        // Without a bitmap the overlay stays visible and the tour skips to the next region. With
        // one, the overlay is hidden and mapSnapshotTask gets the image on the main dispatcher.
        if (bitmap != null) {
            GroundOverlayData groundOverlay2 = this.session;
            FestivalMapHelper markerStore = this.viewModel;
            // Hides the overlay for whatever is captured next. SnapshotSaver is the counterpart
            // that makes it visible again.
            markerStore.setItemVisible(groundOverlay2, false);
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(mapTourController.getAnimateToMarker());
            LatLngBounds bounds = this.bounds;
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> MapSnapshotTaskKt.mapSnapshotTask(googleMap, markerStore, groundOverlay2, mapTourController, bitmap, bounds, string, (List) object, n, c));
        } else {
            // A failed snapshot costs only this region. Capture goes on with index + 1 and the
            // same title and markers.
            int n2 = n + 1;
            mapTourController.focusPoint(googleMap, (List) object, n2, string);
        }
    }
}
