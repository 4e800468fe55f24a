package app.map

import com.example.mapfest2.MainActivity

/**
 * Action 0 scales the compass view; any other action rescales map icons and redraws them.
 */
class SliderChangeListener(val activity: MainActivity, val action: Int) : Z1.a_2 {
    override fun a(slider: Z1.e_2, v: Float) {
        when (action) {
            0 -> activity.binding.compassView.setScaleFactor(v)
            else -> activity.mapController?.apply {
                iconScale = v
                redrawOverlays()
            }
        }
    }
}
