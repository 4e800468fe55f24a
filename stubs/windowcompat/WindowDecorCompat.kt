// Stand-in: windowcompat.WindowDecorCompat is androidx.core's WindowCompat API 30 and 35 implementations
// (app.compat2.CompatDecoder.setDecorFitsSystemWindows); both go through WindowCompat itself.
package windowcompat

import android.view.Window
import androidx.core.view.WindowCompat

object WindowDecorCompat {
    /**
     * Both ignore their named API level, because WindowCompat chooses its implementation from the
     * device's SDK.
     */
    @JvmStatic
    fun setDecorFitsApi35(window: Window, decorFits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, decorFits)

    @JvmStatic
    fun setDecorFitsApi30(window: Window, decorFits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, decorFits)
}
