// Stand-in: s0.b0_2 is recyclerview's RecyclerView.SmoothScroller.Action under another name
// (a = dx, b = dy, c = duration, e = interpolator, f = changed). Only those fields.
package s0;

import android.view.animation.Interpolator;

public final class b0_2 {
    public int a;
    public int b;
    public int c;
    public Interpolator e;
    public boolean f;
}
