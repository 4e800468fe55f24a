// Stand-in: s0.C_2 is recyclerview's LinearSmoothScroller under another name (b/c = calculateDx/DyToMakeVisible,
// d = calculateSpeedPerPixel, e = calculateTimeForScrolling, f = computeScrollVectorForPosition, h = onTargetFound,
// j = mDecelerateInterpolator). Only the members CarouselSmoothScroller calls.
package s0;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class C_2 extends LinearSmoothScroller {
    protected final DecelerateInterpolator j = mDecelerateInterpolator;

    public C_2(Context context) {
        super(context);
    }

    public int b(View view, int snapPreference) {
        return calculateDxToMakeVisible(view, snapPreference);
    }

    public int c(View view, int snapPreference) {
        return calculateDyToMakeVisible(view, snapPreference);
    }

    public float d(DisplayMetrics displayMetrics) {
        return calculateSpeedPerPixel(displayMetrics);
    }

    public int e(int dx) {
        return calculateTimeForScrolling(dx);
    }

    public PointF f(int targetPosition) {
        return computeScrollVectorForPosition(targetPosition);
    }

    /**
     * Empty here; LinearSmoothScroller.onTargetFound computes dx, dy and a decelerating duration
     * and updates the action with them.
     */
    public void h(View targetView, b0_2 action) {
    }
}
