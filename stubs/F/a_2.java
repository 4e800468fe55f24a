// Stand-in: F.a_2 is androidx.core's ColorUtils under its decompiled name; a is its per-thread scratch array.
package F;

public final class a_2 {
    public static final ThreadLocal a = new ThreadLocal();
}
