package app.kml;

import android.widget.LinearLayout;

import app.bindings.SessionManager;

import s0.g0_2;

/**
 * Holds the row binding; the binding's root LinearLayout becomes the item view.
 */
public final class OverlayViewHolder extends g0_2 {
    public final OverlayListAdapter owner;
    public final SessionManager binding;

    public OverlayViewHolder(OverlayListAdapter overlayListAdapter, SessionManager sessionManager) {
        this.owner = overlayListAdapter;
        super((LinearLayout) sessionManager.root);
        this.binding = sessionManager;
    }
}
