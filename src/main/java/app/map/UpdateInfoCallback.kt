/*
 * Single callback that takes the AppUpdateInfo of an available update.
 */
package app.map

import app.assistant.AppUpdateInfo

/** Told by AppUpdateManager of an update newer than the installed build. */
fun interface UpdateInfoCallback {
    fun invoke(info: AppUpdateInfo)
}
