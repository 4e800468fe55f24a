/*
 * Holds a ChipGroup reference for the ChipGroupCallback interface and declares no methods.
 */
package app.chips;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupHolder implements ChipGroupCallback {

    public final ChipGroup chipGroup;

    public ChipGroupHolder(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }
}
