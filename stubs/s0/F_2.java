// Stand-in: s0.F_2 is recyclerview's SnapHelper under another name: a = its RecyclerView, a(manager, view) =
// calculateDistanceToFinalSnap. Only those members.
package s0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class F_2 {
    public RecyclerView a;

    /**
     * Always returns {0, 0} here; SnapHelper leaves this method abstract for each subclass to
     * compute.
     */
    public int[] a(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[2];
    }
}
