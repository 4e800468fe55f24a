/*
 * Pairs a CarouselLayoutManager with a mode, which callers supply as the manager's orientation and
 * then switch on. It also holds a type derived at construction: mode 1 yields type 0, and any
 * other mode yields type 1.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselState {
    public final int type;
    public CarouselLayoutManager manager;
    public int mode;

    /**
     * Leaves manager null and mode 0, so a() returns 0 without touching manager.
     */
    public CarouselState(int type) {
        this.type = type;
    }

    public CarouselState(CarouselLayoutManager carouselLayoutManager, int mode) {
        this(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.manager = carouselLayoutManager;
    }

    /**
     * Mode 0 always returns 0. Other modes return width only while isLayoutRtl() holds, otherwise 0.
     */
    public final int a() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                return carouselLayoutManager.getLayoutDirection() == 1 ? carouselLayoutManager.getWidth() : 0;
        }
    }
}
