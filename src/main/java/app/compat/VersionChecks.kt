/*
 * Reports whether the device runs API level 35 or later, or a pre-release API 34 build whose
 * codename sorts at or after VanillaIceCream; on API 30 and above, loading the object first
 * queries several SDK extension versions.
 */
package app.compat

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object VersionChecks {

    init {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        if (sdk >= 30) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        if (sdk >= 30) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        if (sdk >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
    }

    @JvmStatic
    fun isVanillaIceCreamOrLater(): Boolean {
        return if (Build.VERSION.SDK_INT >= 35) {
            true
        } else {
            // A release build (codename "REL") fails here; other codenames are compared uppercased
            // by string order, so a codename such as "VANILLAICECREAM" passes.
            Build.VERSION.SDK_INT >= 34 && Build.VERSION.CODENAME != "REL" &&
                Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "VanillaIceCream".uppercase(
                    Locale.ROOT
                )
        }
    }
}
