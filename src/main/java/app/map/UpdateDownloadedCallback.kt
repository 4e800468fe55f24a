/*
 * Single callback that takes the downloaded file together with the AppUpdateInfo it belongs to.
 */
package app.map

import app.assistant.AppUpdateInfo
import java.io.File

/** Told by AppUpdateManager of a downloaded APK before the installer opens. */
fun interface UpdateDownloadedCallback {
    fun invoke(file: File, info: AppUpdateInfo)
}
