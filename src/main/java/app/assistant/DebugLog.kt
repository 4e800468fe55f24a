package app.assistant

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Debug logging for AI interactions
 */
object DebugLog {
    /**
     * Holds at most MAX_LOG_ENTRIES. Adding a 21st entry drops the oldest one.
     */
    val logEntries = mutableListOf<String>()
    const val MAX_LOG_ENTRIES = 20
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    // One caller at a time: the date format is not safe to share between threads.
    @Synchronized
    fun addLog(message: String) {
        val time = timeFormat.format(Date())
        synchronized(logEntries) {
            logEntries.add("[$time] $message")
            if (logEntries.size > MAX_LOG_ENTRIES) {
                logEntries.removeAt(0)
            }
        }
    }
}
