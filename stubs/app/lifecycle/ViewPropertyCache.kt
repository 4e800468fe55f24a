// Stand-in: androidx.core's ViewCompat internals as app.compat2.CompatDecoder's key dispatch uses them: the per-view tag
// of captured keys, and the unhandled-key pass before the window callback, which consumes nothing here because this
// app registers no unhandled-key listener. Only those members.
package app.lifecycle

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ViewPropertyCache {
    @JvmStatic
    fun dispatchKeyEvent(view: View, event: KeyEvent): Boolean = false

    class Tag {
        var viewsWithListeners: WeakHashMap<View, Boolean>? = null
        var capturedKeys: SparseArray<WeakReference<View>>? = null
        var lastDispatchedEvent: WeakReference<KeyEvent>? = null
    }
}
