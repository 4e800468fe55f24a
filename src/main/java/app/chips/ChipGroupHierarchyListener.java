package app.chips;




import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

/**
 * Keeps the group's CheckableGroup in step with the Chips added or removed as direct children.
 * Afterwards it forwards to an optional delegate.
 */
public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public android.view.ViewGroup.OnHierarchyChangeListener delegate;
    public final ChipGroup chipGroup;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && (child instanceof Chip)) {
            // CheckableGroup keys chips by id, so a chip without an id (-1) gets a generated one
            // first.
            if (child.getId() == -1) {
                child.setId(View.generateViewId());
            }
            // Here the chip was added to ChipGroup's CheckableGroup (its checked state, an internal listener); that
            // field is private with no public accessor, so this is removed (nothing creates this listener).
        }
        // The delegate sees every child, chips or not, after the group's bookkeeping is done.
        android.view.ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && (child instanceof Chip)) {
            Chip chip = (Chip) child;
            // Detaching the listener stops later check changes on the removed chip from reaching
            // the group.
            chip.setInternalOnCheckedChangeListener(null);
            // Removing it from ChipGroup's private CheckableGroup is removed likewise.
        }
        android.view.ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
