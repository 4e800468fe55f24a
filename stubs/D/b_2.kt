// Stand-in: D.b_2 is androidx.core's BuildCompat API-30 helper under another name; e(n) is
// SdkExtensions.getExtensionVersion(n).
package D

import android.os.ext.SdkExtensions

object b_2 {
    @JvmStatic
    fun e(extension: Int): Int = SdkExtensions.getExtensionVersion(extension)
}
