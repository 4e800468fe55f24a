// Stand-in: androidx.fragment.app.y_2 is a decompiled (minified) name inside the fragment library, a callback that
// app.compat.GuardedRunner runs. Not a class of the real fragment artifact; only run() is called.
package androidx.fragment.app;

public interface y_2 extends Runnable {
}
