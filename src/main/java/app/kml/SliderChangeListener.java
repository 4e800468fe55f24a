/*
 * Forwards each slider value for an overlay row to the adapter's detailsListener together with the
 * overlay's uid. fromUser is ignored, so changes made in code are forwarded too.
 */
package app.kml;

import app.map.MainActivityAction;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final KmlItem item;
    public final OverlayListAdapter owner;

    public SliderChangeListener(OverlayListAdapter overlayListAdapter, KmlItem kmlItem) {
        this.owner = overlayListAdapter;
        this.item = kmlItem;
    }

    @Override
    public final void onValueChange(Slider source, float value, boolean fromUser) {
        MainActivityAction listener = (MainActivityAction) this.owner.detailsListener;
        // A null listener drops the change; item must be an OverlayItem, or the cast throws.
        if (listener != null) {
            GroundOverlayData overlay = ((OverlayItem) this.item).overlay;
            listener.invoke(overlay.uid, Float.valueOf(value));
        }
    }
}
