package app.map

import com.example.mapfest2.MainActivity
import com.google.android.material.slider.Slider

/**
 * Action 0 scales the compass view; any other action rescales map icons and redraws them.
 */
class SliderChangeListener(val activity: MainActivity, val action: Int) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, v: Float, fromUser: Boolean) {
        when (action) {
            0 -> activity.binding.compassView.scaleFactor = v
            else -> activity.mapController?.apply {
                iconScale = v
                redrawOverlays()
            }
        }
    }
}
