/*
 * Downloads an update APK into a temporary file next to the target. It tries the configured URL
 * first and, on an emulator, one rewritten host alias. On the first good response it renames the
 * temp file over the target. As bytes arrive, whole-percent progress goes to StatusCallbackJob on
 * the main thread. If every candidate fails, DownloadFailedHandler runs on the main thread. The
 * return value tells the caller whether targetFile now holds the download.
 */
package app.assistant

import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

private const val TAG = "AppUpdateManager"

internal class ApkDownloadTask(
    private val config: AppUpdateInfo,
    private val updateManager: AppUpdateManager,
    private val targetFile: File
) {
    suspend fun run(): Boolean {
        var downloadSuccessful = false
        val urlString = config.downloadUrl.trim()
        val isEmulator = isEmulator()
        Log.i(TAG, "Initiating APK download from: $urlString (isEmulator=$isEmulator)")
        
        // The temp file sits in the target's directory so the later renameTo is a move within one
        // folder. A leftover from an earlier run is removed first.
        val tempFile = File(targetFile.parentFile, targetFile.name + ".downloading")
        if (tempFile.exists()) {
            tempFile.delete()
        }

        // Candidate URLs: the original first, then an emulator host alias if one applies
        val candidateUrls = mutableListOf<String>()
        candidateUrls.add(urlString) // The original url
        // At most one alias is added, and only on an emulator. The original URL is always tried
        // first.
        if (isEmulator) {
            if (urlString.contains("192.168.4.21")) {
                candidateUrls.add(urlString.replace("192.168.4.21", "10.0.2.2"))
            } else if (urlString.contains("localhost") || urlString.contains("127.0.0.1")) {
                candidateUrls.add(urlString.replace("localhost", "10.0.2.2").replace("127.0.0.1", "10.0.2.2"))
            }
        }

        for (currentUrl in candidateUrls) {
            try {
                Log.d(TAG, "Connecting to download candidate: $currentUrl")
                val request = Request.Builder().url(currentUrl).build()
                val response = updateManager.httpClient.newCall(request).execute()
                // A non-2xx response is logged and the loop moves to the next candidate. Any
                // exception, including I/O errors mid-stream, is caught for that candidate only.
                if (response.code in 200..299) {
                    val body = response.body
                    if (body != null) {
                        val contentLength = body.contentLength()
                        var bytesReadTotal = 0L
                        // Starting at -1 makes the first chunk always emit, even at 0%.
                        var lastEmitPercent = -1

                        body.byteStream().use { inputStream ->
                            FileOutputStream(tempFile).use { outputStream ->
                                val buffer = ByteArray(32768)
                                var bytesRead: Int
                                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                    outputStream.write(buffer, 0, bytesRead)
                                    bytesReadTotal += bytesRead

                                    // OkHttp reports -1 for an unknown length. Progress is then
                                    // skipped rather than computed from it.
                                    if (contentLength > 0) {
                                        // Example: 16384 of 65536 bytes gives 1638400 / 65536 =
                                        // 25. A callback fires only when this whole percent
                                        // changes.
                                        val progress = ((bytesReadTotal * 100) / contentLength).toInt()
                                        if (progress != lastEmitPercent) {
                                            lastEmitPercent = progress
                                            withContext(Dispatchers.Main) {
                                                StatusCallbackJob(updateManager, progress, bytesReadTotal, contentLength).run()
                                            }
                                        }
                                    }
                                }
                                outputStream.flush()
                            }
                        }

                        // A zero-length file is rejected. If renameTo fails, the loop goes on, and
                        // the next candidate's FileOutputStream truncates the temp file.
                        if (tempFile.exists() && tempFile.length() > 0) {
                            if (targetFile.exists()) {
                                targetFile.delete()
                            }
                            if (tempFile.renameTo(targetFile)) {
                                downloadSuccessful = true
                                Log.i(TAG, "Download finished successfully: ${targetFile.absolutePath} (${targetFile.length()} bytes)")
                                break // Exit loop on success!
                            }
                        }
                    } else {
                        Log.w(TAG, "Empty response body from $currentUrl")
                    }
                } else {
                    Log.w(TAG, "Download failed from $currentUrl: HTTP ${response.code}")
                    response.close()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception during download from $currentUrl: ${e.message}")
            }
        }

        // This is reached only after every candidate has been tried without a successful rename.
        if (!downloadSuccessful) {
            Log.w(TAG, "All download candidates failed for update v${config.versionName}")
            withContext(Dispatchers.Main, DownloadFailedHandler(updateManager, config, null) as suspend CoroutineScope.() -> Unit)
        }

        // After a successful rename the temp file no longer exists, so this only clears partial
        // data left by failures.
        if (tempFile.exists()) {
            tempFile.delete()
        }

        return downloadSuccessful
    }

    /**
     * Checks Build fields against known emulator markers. A true result enables the alias
     * candidate.
     */
    private fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu")
    }
}
