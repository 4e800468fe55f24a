/*
 * Runnable that installs new map data on the helper, redraws its overlays and passes the same data
 * to the load callback. Both kinds run the same three steps, so the kind value does not change
 * what happens.
 */
package app.assistant;

import app.kml.KmlFileData;
import app.map.TocLoadCallback;

public final class DelegateRunnable implements Runnable {
    public final int kind;
    public final FestivalMapHelper mapHelper;
    public final KmlFileData mapData;
    public final TocLoadCallback callback;

    public DelegateRunnable(FestivalMapHelper mapHelper, KmlFileData kmlFileData, TocLoadCallback tocLoadCallback, int n) {
        this.kind = n;
        this.mapHelper = mapHelper;
        this.mapData = kmlFileData;
        this.callback = tocLoadCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // mapData is set before redrawOverlays so the change handler and the callback
                // both see the new value.
                this.mapHelper.setMapData(this.mapData);
                this.mapHelper.redrawOverlays();
                // The callback is invoked after redrawOverlays returns and gets the same object
                // that was just stored on the helper.
                this.callback.invoke(this.mapData);
                break;
            }
            case 0: {
                this.mapHelper.setMapData(this.mapData);
                this.mapHelper.redrawOverlays();
                this.callback.invoke(this.mapData);
            }
        }
    }
}
