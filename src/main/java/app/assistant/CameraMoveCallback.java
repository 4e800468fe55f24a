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
 * cancel resumes it here, and finish hands it to SnapshotDelayJob.
 */
public final class CameraMoveCallback implements GoogleMap.CancelableCallback {
    public final MapTourController tour;
    public final GoogleMap map;
    public final String title;
    public final int index;
    public final List markers;
    public final String label;
    public final CancellableContinuation continuation;
    public final LatLng center;
    public final LatLngBounds bounds;

    public CameraMoveCallback(int n, MapTourController mapTourController, GoogleMap googleMap, LatLng latLng, LatLngBounds latLngBounds, String string, String string2, List list, CancellableContinuation continuation) {
        this.tour = mapTourController;
        this.map = googleMap;
        this.title = string;
        this.index = n;
        this.markers = list;
        this.label = string2;
        this.continuation = continuation;
        this.center = latLng;
        this.bounds = latLngBounds;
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
        LatLngBounds latLngBounds = this.bounds;
        List list = this.markers;
        CancellableContinuation continuation = this.continuation;
        LatLng latLng = this.center;
        GoogleMap googleMap = this.map;
        MapTourController mapTourController = this.tour;
        String string = this.title;
        int n = this.index;
        String string2 = this.label;
        // The continuation is not resumed here. snapshotDelayJob gets it along with the stop's
        // data and runs on the main dispatcher in the activity's lifecycle scope, so it is
        // cancelled with the activity.
        BuildersKt.launch(scope, mainDispatcher, CoroutineStart.DEFAULT, (s, c) -> SnapshotDelayJobKt.snapshotDelayJob(n, mapTourController, googleMap, latLngBounds, latLng, string, string2, list, continuation, c));
    }
}
