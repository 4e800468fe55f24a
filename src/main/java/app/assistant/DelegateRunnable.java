package app.assistant;

import app.kml.KmlFileData;
import app.map.TocLoadCallback;

public final class DelegateRunnable implements Runnable {
    public final int kind;
    public final FestivalMapHelper viewModel;
    public final KmlFileData value;
    public final TocLoadCallback callback;

    public DelegateRunnable(FestivalMapHelper markerStore, KmlFileData kmlFileData, TocLoadCallback tocLoadCallback, int n) {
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
                // mapData is set before redrawOverlays so the change handler and the callback
                // both see the new value.
                this.viewModel.setMapData(this.value);
                this.viewModel.redrawOverlays();
                this.callback.invoke(this.value);
                break;
            }
            case 0: {
                this.viewModel.setMapData(this.value);
                this.viewModel.redrawOverlays();
                this.callback.invoke(this.value);
            }
        }
    }
}
