/*
 * Click listener for a GroupMember row that forwards the member to one of the owning adapter's
 * listeners by kind: 0 goes to detailsListener, 1 to clickListener, and any other kind to
 * toggleListener. At click time the chosen listener must be a MapEventHandler2, or the cast
 * throws.
 */
package app.kml;

import app.map.MapEventHandler2;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final GroupMember item;
    public final OverlayListAdapter owner;

    public ClickHandler(OverlayListAdapter overlayListAdapter, GroupMember member, int kind) {
        this.kind = kind;
        this.owner = overlayListAdapter;
        this.item = member;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MapEventHandler2) this.owner.detailsListener).invoke(this.item);
                return;
            case 1:
                ((MapEventHandler2) this.owner.clickListener).invoke(this.item);
                return;
            default:
                ((MapEventHandler2) this.owner.toggleListener).invoke(this.item);
                return;
        }
    }
}
