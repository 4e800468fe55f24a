/*
 * Debug decoration that, after a RecyclerView draws its children, strokes one line per entry in
 * items using a shared Paint. Each draw first resets the stroke width from a dimension resource
 * and the colour from a fixed blend. It then asks the CarouselLayoutManager which axis the line
 * lies on. CarouselState objects built from the manager's orientation decide whether the line's
 * ends include padding. The RecyclerView must use a CarouselLayoutManager, because every path
 * casts to it.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mapfest2.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one debug keyline per item. When isHorizontal() holds it is a vertical line at x 0; otherwise it is
 * a horizontal line at y 0. Both ends come from the layout manager's CarouselState.
 */
public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
    private static final int DEBUG_COLOR = -65281;
    private static final int DEBUG_COLOR_EASIEST_TO_SEE = -16776961;
    /**
     * Initial stroke width only; onDrawOver replaces it with the m3_carousel_debug_keyline_width
     * dimension before drawing anything.
     */
    private static final float DEBUG_STROKE_WIDTH = 5.0f;
    public final Paint paint;
    /**
     * Iterated by onDrawOver, one line per element; as an unmodifiable list, any attempt to add to
     * it throws UnsupportedOperationException.
     */
    public final List<CarouselItem> items = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDebugDecoration() {
        this.paint = new Paint();
        paint.setStrokeWidth(DEBUG_STROKE_WIDTH);
        paint.setColor(DEBUG_COLOR);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Paint paint = this.paint;
        // Read on every draw, so the resource value overrides DEBUG_STROKE_WIDTH; the colour set
        // in the constructor is likewise replaced inside the loop.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (CarouselItem carouselItem : this.items) {
            // Throws NullPointerException for a null entry before anything is drawn for it.
            carouselItem.getClass();
            // Blend of the two debug colours with a fixed ratio of zero.
            float inverseRatio = 1.0f - 0.0f;
            // With ratio 0 each channel is DEBUG_COLOR's channel times 1 plus
            // DEBUG_COLOR_EASIEST_TO_SEE's channel times 0, so the paint ends up with
            // DEBUG_COLOR's own values; a nonzero ratio in every term would shift the colour
            // toward the second constant.
            float alpha = ((float) Color.alpha(DEBUG_COLOR)) * inverseRatio;
            float blendedAlpha = ((float) Color.alpha(DEBUG_COLOR_EASIEST_TO_SEE)) * 0.0f + alpha;
            float red = ((float) Color.red(DEBUG_COLOR)) * inverseRatio;
            float blendedRed = ((float) Color.red(DEBUG_COLOR_EASIEST_TO_SEE)) * 0.0f + red;
            float green = ((float) Color.green(DEBUG_COLOR)) * inverseRatio;
            float blendedGreen = ((float) Color.green(DEBUG_COLOR_EASIEST_TO_SEE)) * 0.0f + green;
            float blue = ((float) Color.blue(DEBUG_COLOR)) * inverseRatio;
            paint.setColor(Color.argb((int) blendedAlpha, (int) blendedRed, (int) blendedGreen, (int) (((float) Color.blue(DEBUG_COLOR_EASIEST_TO_SEE)) * 0.0f + blue)));
            // The cast throws ClassCastException if any other kind of layout manager is attached.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                // Both states are built the same way from getOrientation(), so start and end
                // always take matching mode branches.
                CarouselState startState = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), ((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation());
                int start;
                // Mode 0 spans 0 to height; other modes span from getPaddingTop() to height minus getPaddingBottom().
                switch (startState.mode) {
                    case 0:
                        start = 0;
                        break;
                    default:
                        start = startState.manager.getPaddingTop();
                        break;
                }
                float startY = start;
                CarouselState endState = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), ((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation());
                int end;
                switch (endState.mode) {
                    case 0:
                        end = endState.manager.getHeight();
                        break;
                    default: {
                        RecyclerView.LayoutManager layoutManager = endState.manager;
                        end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
                        break;
                    }
                }
                // Example: height 800, top padding 16 and bottom padding 24 give a line from y 0
                // to 800 in mode 0, and from 16 to 776 in other modes.
                canvas.drawLine(0.0f, startY, 0.0f, end, paint);
                // Skips the drawing along the other axis below for this item.
                continue;
            }
            CarouselState startState = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), ((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation());
            int start;
            // Mode 0 spans from getPaddingLeft() to width minus getPaddingRight(); other modes span 0 to width.
            switch (startState.mode) {
                case 0:
                    start = startState.manager.getPaddingLeft();
                    break;
                default:
                    start = 0;
                    break;
            }
            float startX = start;
            CarouselState endState = new CarouselState((CarouselLayoutManager) recyclerView.getLayoutManager(), ((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation());
            int end;
            switch (endState.mode) {
                case 0: {
                    RecyclerView.LayoutManager layoutManager = endState.manager;
                    end = layoutManager.getWidth() - layoutManager.getPaddingRight();
                    break;
                }
                default:
                    end = endState.manager.getWidth();
                    break;
            }
            // Example: width 1080 with left and right padding of 32 give a line from x 32 to 1048
            // in mode 0, and from 0 to 1080 in other modes.
            canvas.drawLine(startX, 0.0f, end, 0.0f, paint);
        }
    }
}
