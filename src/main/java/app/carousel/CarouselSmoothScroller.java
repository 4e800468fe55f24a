/*
 * Smooth scroller whose behaviour is chosen by kind. Kind 0 expects owner to be a
 * CarouselLayoutManager and overrides b, c and f with fixed results. Kind 1 expects owner to be an
 * F_2 and overrides d, e and h. Every other case defers to C_2. The owner's type is checked only
 * when a kind-specific branch casts it.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import s0.C_2;
import s0.F_2;
import s0.b0_2;

public final class CarouselSmoothScroller extends C_2 {
    /**
     * Selects the branch in each override; it must match the owner's actual type, or the cast
     * throws ClassCastException.
     */
    public final int kind;

    public final Object owner;

    public CarouselSmoothScroller(int kind, Context context, Object owner) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public int b(View view, int i) {
        switch (this.kind) {
            case 0:
                ((CarouselLayoutManager) this.owner).getClass();
                return 0;
            default:
                return super.b(view, i);
        }
    }

    @Override
    public int c(View view, int i) {
        switch (this.kind) {
            case 0:
                ((CarouselLayoutManager) this.owner).getClass();
                return 0;
            default:
                return super.c(view, i);
        }
    }

    @Override
    public float d(DisplayMetrics displayMetrics) {
        switch (this.kind) {
            case 1:
                // Kind 1: 160 dpi gives 0.625 and 480 dpi gives about 0.208, so denser screens get
                // a smaller value.
                return 100.0f / ((float) displayMetrics.densityDpi);
            default:
                return super.d(displayMetrics);
        }
    }

    @Override
    public int e(int i) {
        switch (this.kind) {
            case 1:
                // Kind 1 caps the result at 100; a super result of 250 becomes 100.
                return Math.min(100, super.e(i));
            default:
                return super.e(i);
        }
    }

    @Override
    public PointF f(int i) {
        switch (this.kind) {
            case 0:
                ((CarouselLayoutManager) this.owner).getClass();
                return null;
            default:
                return super.f(i);
        }
    }

    @Override
    public void h(View view, b0_2 action) {
        switch (this.kind) {
            case 1:
                F_2 helper = (F_2) this.owner;
                int[] distances = helper.a(helper.a.getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // Time is e() of the larger axis distance divided by 0.3356, rounded up: dx -300
                // and dy 40, with e(300) at 100, give ceil(297.97) = 298.
                int time = (int) Math.ceil(((double) e(Math.max(Math.abs(dx), Math.abs(dy)))) / 0.3356d);
                // A zero time leaves all of action's fields unchanged.
                if (time > 0) {
                    DecelerateInterpolator interpolator = this.j;
                    action.a = dx;
                    action.b = dy;
                    action.c = time;
                    action.e = interpolator;
                    action.f = true;
                }
                return;
            default:
                super.h(view, action);
                return;
        }
    }
}
