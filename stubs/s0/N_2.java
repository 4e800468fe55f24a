// Stand-in: s0.N_2 is recyclerview's RecyclerView.ItemDecoration under its decompiled name; b(canvas, parent) is
// onDrawOver, to which it is wired.
package s0;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class N_2 extends RecyclerView.ItemDecoration {
    public void b(Canvas canvas, RecyclerView parent) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        b(canvas, parent);
    }
}
