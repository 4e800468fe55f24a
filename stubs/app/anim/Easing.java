// Stand-in: an animation-utils helper of the Material library under another name; only the
// linear interpolation between two whole numbers is called (app.map.AnimationUpdateListener).
package app.anim;

public final class Easing {
    private Easing() {}

    public static int interpolate(float fraction, int start, int end) {
        return start + Math.round(fraction * (end - start));
    }
}
