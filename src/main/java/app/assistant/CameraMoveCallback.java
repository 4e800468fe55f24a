package app.assistant;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Camera-move callback for one tour stop. Both outcomes lead on from the waiting continuation:
 * cancel resumes it here, and finish hands it to snapshotDelayJob.
 */
public final class CameraMoveCallback implements GoogleMap.CancelableCallback {
    public final MapTourController tour;
    public final GoogleMap map;
    public final String scanName;
    public final int index;
    public final List areaCenters;
    public final String regionName;
    public final CancellableContinuation continuation;
    public final LatLng userLocation;
    public final LatLngBounds bounds;

    public CameraMoveCallback(int index, MapTourController tour, GoogleMap map, LatLng userLocation, LatLngBounds bounds, String scanName, String regionName, List areaCenters, CancellableContinuation continuation) {
        this.tour = tour;
        this.map = map;
        this.scanName = scanName;
        this.index = index;
        this.areaCenters = areaCenters;
        this.regionName = regionName;
        this.continuation = continuation;
        this.userLocation = userLocation;
        this.bounds = bounds;
    }

    @Override
    public final void onCancel() {
        CancellableContinuation continuation = this.continuation;
        // The isActive check stops a continuation that was already resumed or cancelled from being
        // resumed again, which would throw.
        if (continuation.isActive()) {
            continuation.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public final void onFinish() {
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this.tour.getActivity());
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // The continuation is not resumed here. snapshotDelayJob gets it along with the stop's
        // data and runs on the main dispatcher in the activity's lifecycle scope, so it is
        // cancelled with the activity.
        BuildersKt.launch(scope, mainDispatcher, CoroutineStart.DEFAULT, (s, c) -> SnapshotDelayJobKt.snapshotDelayJob(index, tour, map, bounds, userLocation, scanName, regionName, areaCenters, continuation, c));
    }
}
