/*
 * Runs ApkDownloadTask on the IO dispatcher. It then clears the manager's in-progress flag
 * whatever the outcome, and only on success runs DownloadCompletionHandler on the main thread.
 */
package app.assistant

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateCheckTask(
    private val config: AppUpdateInfo,
    private val manager: AppUpdateManager,
    private val file: File
) {
    suspend fun run() {
        val downloadSuccessful = withContext(Dispatchers.IO) {
            ApkDownloadTask(config, manager, file).run()
        }
        // The flag is cleared before the completion handler runs.
        manager.downloadInProgress = false
        if (downloadSuccessful) {
            withContext(Dispatchers.Main, DownloadCompletionHandler(config, manager, null, file) as suspend CoroutineScope.() -> Unit)
        }
    }
}
