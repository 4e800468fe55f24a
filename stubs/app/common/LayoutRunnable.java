// Stand-in: the Runnable Material's CarouselLayoutManager posts from its layout-change listener (kind 1 re-lays out
// the carousel). Only the constructor and run are called.
package app.common;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public LayoutRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((RecyclerView.LayoutManager) target).requestLayout();
    }
}
