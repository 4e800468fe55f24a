/*
 * Second snapshot step of the overlay tour. It puts the overlay back on the map, and if a snapshot
 * came back it starts DigitizeMapCoroutine on the IO dispatcher with the earlier image and this
 * new one. In both cases the tour then moves on to the next overlay.
 */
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

public final class SnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public final FestivalMapHelper mapHelper;
    public final GroundOverlayData overlay;
    public final MapTourController tour;
    public final Bitmap image;
    public final LatLngBounds bounds;
    public final String regionName;
    public final GoogleMap map;
    public final List overlays;
    public final int index;

    public SnapshotSaver(FestivalMapHelper mapHelper, GroundOverlayData overlay, MapTourController tour, Bitmap image, LatLngBounds bounds, String regionName, GoogleMap map, List overlays, int index) {
        this.mapHelper = mapHelper;
        this.overlay = overlay;
        this.tour = tour;
        this.image = image;
        this.bounds = bounds;
        this.regionName = regionName;
        this.map = map;
        this.overlays = overlays;
        this.index = index;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        // The overlay is shown again before the null check, so it reappears even when the snapshot
        // failed.
        mapHelper.setItemVisible(overlay, true);
        if (bitmap != null) {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(tour.getActivity());
            DigitizeMapCoroutine digitize = new DigitizeMapCoroutine(regionName, this.bounds, tour, this.image, bitmap, mapHelper);
            // The coroutine lives in the activity's lifecycle scope, so it is cancelled along with
            // the activity; the region name and bounds go with both images.
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> digitize.run(c));
        }
        // Does not wait for digitizing to finish; the tour continues at index + 1 straight away.
        tour.focusOverlay(this.map, overlays, this.index + 1, regionName);
    }
}
