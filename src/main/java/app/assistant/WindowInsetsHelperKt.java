/*
 * Static wrappers over WindowInsetsController, WindowInsets.Builder and WindowInsetsAnimation that
 * pass each argument unchanged to a single platform call.
 */
package app.assistant;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelperKt {
    public static void clearLightStatusBars(WindowInsetsController wic) {
        // setSystemBarsAppearance changes only the flags named in the second argument, setting
        // them to their values in the first, so (0, 8) clears flag 8 and leaves the others alone.
        wic.setSystemBarsAppearance(0, 8);
    }

    public static WindowInsetsAnimation.Bounds newInsetsBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation newInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noop() {
    }

    public static void setBuilderInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void setLightStatusBars(WindowInsetsController wic) {
        // Sets the same flag that clearLightStatusBars clears: (8, 8).
        wic.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightNavigationBars(WindowInsetsController wic) {
        // Mask 16 touches only flag 16, so the status bar appearance stays unchanged.
        wic.setSystemBarsAppearance(0, 16);
    }

    public static void setLightNavigationBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(16, 16);
    }

    public static void resetSystemBarsAppearance(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, 0);
    }
}
