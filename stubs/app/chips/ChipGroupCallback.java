// Stand-in: the ChipGroup listener interface that app.chips.ChipGroupHolder implements (Material's ChipGroup
// checked-state glue). No members are called.
package app.chips;

public interface ChipGroupCallback {
}
