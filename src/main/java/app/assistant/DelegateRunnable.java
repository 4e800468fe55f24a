package app.assistant;

import app.kml.KmlFileData;
import app.map.TocLoadCallback;

public final class DelegateRunnable implements Runnable {
    public final int kind;
    public final MarkerStore viewModel;
    public final KmlFileData value;
    public final TocLoadCallback callback;

    public DelegateRunnable(MarkerStore markerStore, KmlFileData kmlFileData, TocLoadCallback tocLoadCallback, int n) {
        this.kind = n;
        this.viewModel = markerStore;
        this.value = kmlFileData;
        this.callback = tocLoadCallback;
    }

    @Override
    public final void run() {
        // Both branches do the same steps, so kind does not change behaviour.
        switch (this.kind) {
            default: {
                // mapData is set before onMapDataChanged so the change handler and the callback
                // both see the new value.
                this.viewModel.mapData = this.value;
                this.viewModel.onMapDataChanged();
                this.callback.invoke(this.value);
                break;
            }
            case 0: {
                this.viewModel.mapData = this.value;
                this.viewModel.onMapDataChanged();
                this.callback.invoke(this.value);
            }
        }
    }
}
