// Stand-in: attrs.CoordinatorLayoutAttrs stands for coordinatorlayout's styleable array of its layout params;
// LAYOUT_PARAMS is androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout.
package attrs;

public final class CoordinatorLayoutAttrs {
    public static final int[] LAYOUT_PARAMS = androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout;
}
