package app.compat

import android.os.Build
import java.util.Locale

object VersionChecks {

    init {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) D.b_2.e(30)
        if (sdk >= 30) D.b_2.e(31)
        if (sdk >= 30) D.b_2.e(33)
        if (sdk >= 30) D.b_2.e(1000000)
    }

    @JvmStatic
    fun isVanillaIceCreamOrLater(): Boolean {
        return if (Build.VERSION.SDK_INT >= 35) {
            true
        } else {
            // Only pre-release 34 builds compare codenames. Locale.ROOT keeps the uppercasing the
            // same in every locale, and release 34 builds give false.
            Build.VERSION.SDK_INT >= 34 && Build.VERSION.CODENAME != "REL" &&
                Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "VanillaIceCream".uppercase(
                    Locale.ROOT
                )
        }
    }
}
