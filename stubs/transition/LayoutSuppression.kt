// Stand-in: transition.LayoutSuppression is androidx.transition's ViewGroupUtils (package-private), whose
// suppressLayout calls ViewGroup.suppressLayout (app.compat2.CompatDecoder.suppressLayoutCompat).
package transition

import android.view.ViewGroup

object LayoutSuppression {
    @JvmStatic
    fun suppressLayout(group: ViewGroup, suppress: Boolean) = group.suppressLayout(suppress)
}
