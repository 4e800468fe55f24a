/*
 * Feeds pinch gestures into a compass view by multiplying its scale factor on every scale event.
 */
package app.kml

import android.view.ScaleGestureDetector
import com.example.mapfest2.gis.CompassView

class CompassScaleListener(private val compassView: CompassView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Multiplying compounds each step's relative change, so two steps of 1.1 give about 1.21.
        compassView.scaleFactor *= detector.scaleFactor
        // Returning true marks the event as handled, so the detector's next factor is measured
        // from this step.
        return true
    }
}
