// Stand-in: a drawer's scrim defaults under another name; only the starting alpha is read
// (app.map.AnimationUpdateListener).
package app.scrim;

public final class ScrimDefaults {
    private ScrimDefaults() {}

    /** The scrim's full alpha (0..255). */
    public static int alpha = 0x99;
}
