// Stand-in: a Material progress indicator's animator state under another name; only its
// drawable and its position are used (app.map.AnimationUpdateListener).
package app.indicator;

import android.graphics.drawable.Drawable;

public class Indicator {
    public Drawable view;
    public float x;
}
