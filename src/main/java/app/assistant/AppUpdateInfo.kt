package app.assistant

/**
 * Information about a new app version available for download.
 */
data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val downloadUrl: String,
    val releaseNotes: String,
    val minSupportedVersion: Long,
    val publishedAt: Long,
    val sha256: String
)
