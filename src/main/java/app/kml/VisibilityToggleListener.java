/*
 * On click, toggles a GroupMember's id in the adapter's selection set and tells optionsListener
 * the new state. It then rebinds the row at the position captured when the listener was made.
 */
package app.kml;

import app.map.MainActivityAction;

import android.view.View;

import java.util.LinkedHashSet;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final GroupMember item;
    public final OverlayListAdapter owner;
    public final int position;

    public VisibilityToggleListener(OverlayListAdapter overlayListAdapter, GroupMember member, int position) {
        this.owner = overlayListAdapter;
        this.item = member;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        OverlayListAdapter overlayListAdapter = this.owner;
        boolean contains = ((LinkedHashSet) overlayListAdapter.getSelection()).contains(this.item.getId());
        // Example: an id absent from the set is added and reported as true; clicking again removes
        // it and reports false.
        boolean selected = !contains;
        if (!contains) {
            ((LinkedHashSet) overlayListAdapter.getSelection()).add(this.item.getId());
        } else {
            ((LinkedHashSet) overlayListAdapter.getSelection()).remove(this.item.getId());
        }
        ((MainActivityAction) overlayListAdapter.optionsListener).invoke(this.item, Boolean.valueOf(selected));
        overlayListAdapter.notifyItemChanged(this.position);
    }
}
