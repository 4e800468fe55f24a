package app.map

import android.animation.ValueAnimator
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.example.mapfest2.MainActivity
import kotlin.math.sin

class AnimationUpdateListener(
    private val target: Any?,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        when (kind) {
            0 -> {
                val a = target as MainActivity
                a.groundOverlay?.bearing = it.animatedValue as Float
                a.groundOverlay?.setDimensions(
                    sin(Math.toRadians(it.animatedFraction * 360.0)).toFloat() * 5f + 25f,
                )
            }

            // kinds 1-3 and others: Material indicator, popup, drawer scrim and fade animations, not part of this app
        }
    }
}
