package app.kml;

import java.util.ArrayList;
import java.util.List;

public final class KmlFolder {
    public final List folders;
    public final List groundOverlays;
    public String name;
    public final List overlays;
    public final List placemarks;
    public boolean visible;
    public boolean expanded;

    /**
     * Starts visible and collapsed, with four empty mutable lists. The name and both flags can
     * change later.
     */
    public KmlFolder(String name) {
        ArrayList placemarkList = new ArrayList();
        ArrayList folderList = new ArrayList();
        ArrayList overlayList = new ArrayList();
        ArrayList groundOverlayList = new ArrayList();
        this.name = name;
        this.placemarks = placemarkList;
        this.folders = folderList;
        this.overlays = overlayList;
        this.groundOverlays = groundOverlayList;
        this.visible = true;
        this.expanded = false;
    }
}
