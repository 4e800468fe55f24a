/*
 * Watches a view's layout and, only when one of its four edges moved, posts a LayoutRunnable built
 * from the stored CarouselLayoutManager and the value 1 to the view, so it runs later on the UI
 * thread instead of inside this callback.
 */
package app.carousel;

import android.view.View;

import app.common.LayoutRunnable;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        // Throws NullPointerException here if the listener was built with a null manager.
        carouselLayoutManager.getClass();
        // Only re-post when the bounds actually changed.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            view.post(new LayoutRunnable(carouselLayoutManager, 1));
        }
    }
}
