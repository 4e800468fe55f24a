/*
 * Applies each animation frame to a target chosen by kind. Kind 0 rotates and resizes the
 * activity's ground overlay, and kind 1 fades and moves an indicator. Kind 2 redraws a popup
 * container's parent, and kind 3 eases a drawer's scrim color. Any other kind sets a Fader view's
 * alpha.
 */
package app.map

import android.animation.ValueAnimator
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.anim.Easing
import app.color.ColorMath
import app.container.ContainerHolder
import app.fade.Fader
import app.indicator.Indicator
import app.scrim.ScrimDefaults
import app.widget.PopupContainer
import com.example.mapfest2.MainActivity
import kotlin.math.sin

class AnimationUpdateListener(
    private val target: Any?,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Always selects kind 2; the view argument is not stored.
     */
    constructor(holder: ContainerHolder, view: View) : this(holder, 2)

    override fun onAnimationUpdate(it: ValueAnimator) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.groundOverlay?.bearing = it.animatedValue as Float
                activity.groundOverlay?.setDimensions(
                    sin(Math.toRadians(it.animatedFraction * 360.0)).toFloat() * 5f + 25f,
                )
            }

            1 -> {
                val indicator = target as Indicator
                val value = it.animatedValue as Float
                // Maps the 0..1 value to 0..255 alpha, so 0.5 gives 127 after truncation.
                indicator.view.setAlpha((255f * value).toInt())
                indicator.x = value
            }

            2 -> (((target as ContainerHolder).container as PopupContainer).view.parent as View).invalidate()
            3 -> {
                val scrimColor = ColorMath.withAlpha(
                    -1728053248,
                    Easing.interpolate(it.animatedFraction, ScrimDefaults.alpha, 0),
                )
                (target as DrawerLayout).setScrimColor(scrimColor)
            }

            else -> (target as Fader).view.run { alpha = it.animatedValue as Float }
        }
    }
}
