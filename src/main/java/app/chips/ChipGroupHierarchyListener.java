package app.chips;

import app.lifecycle.ViewPropertyCache;

import app.widget.CheckableGroup;
import app.widget.CheckableItem;

import app.wrapper.WrapperHolder;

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
                WeakHashMap cache = ViewPropertyCache.cache;
                child.setId(View.generateViewId());
            }
            CheckableGroup checkableGroup = chipGroup.i;
            Chip chip = (Chip) child;
            checkableGroup.checkables.put(chip.getId(), chip);
            // A chip that is already checked when added goes through check, so the group's checked
            // state includes it.
            if (chip.isChecked()) {
                checkableGroup.check(chip);
            }
            chip.setInternalOnCheckedChangeListener(new WrapperHolder(checkableGroup, 21));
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
            CheckableGroup checkableGroup = chipGroup.i;
            CheckableItem chip = (Chip) child;
            checkableGroup.getClass();
            // Detaching the listener stops later check changes on the removed chip from reaching
            // the group.
            chip.setInternalOnCheckedChangeListener(null);
            checkableGroup.checkables.remove(Integer.valueOf(chip.getId()));
            // The id is also dropped from checkedIds, so a removed chip is never reported as
            // checked.
            checkableGroup.checkedIds.remove(chip.getId());
        }
        android.view.ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
