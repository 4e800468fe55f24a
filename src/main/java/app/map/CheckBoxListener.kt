package app.map

import android.widget.CompoundButton
import app.kml.OverlayListAdapter

/** A layer-list row's visibility box: hands the row's item and the new state to the click listener. */
class CheckBoxListener(
    private val kind: Int,
    private val adapter: OverlayListAdapter,
    private val item: Any
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        (adapter.clickListener as MainActivityAction).invoke(item, isChecked)
    }
}
