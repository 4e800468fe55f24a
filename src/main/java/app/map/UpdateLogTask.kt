/*
 * Carries out a job chosen by which constructor built it. Kind 0 re-enables the check button, then
 * either starts downloading a reported update and closes the dialog, or shows an up-to-date toast.
 * Kind 1 adds a timestamped line at index 0 of the activity's log list while holding that list's
 * lock, then cuts the list to 50 entries. The casts in run match the argument types only because
 * each constructor fixes kind together with what it stores.
 */
package app.map

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import binding.DialogSettingsBinding
import app.assistant.AppUpdateInfo
import com.example.mapfest2.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Runs one of two UI jobs chosen by kind; data, payload and extra change type with it (0:
 * DialogSettingsBinding, AppUpdateInfo?, AlertDialog; 1: source String, ByteArray, message String).
 */
class UpdateLogTask : Runnable {
    /** 0: result of an update check, 1: log entry for a received packet. */
    val kind: Int
    val data: Any?
    val raw: Boolean
    val payload: Any?
    val activity: MainActivity
    val extra: Any?

    override fun run() {
        when (kind) {
            0 -> {
                val binding = data as DialogSettingsBinding
                binding.checkButton.setEnabled(true)
                binding.checkButton.setText("CHECK FOR UPDATES")
                // The download path needs both raw true and a non-null info; every other
                // combination falls through to the up-to-date toast.
                if (raw) {
                    val info = payload as AppUpdateInfo?
                    if (info != null) {
                        Toast.makeText(activity, "Update available: v" + info.versionName + "! Downloading...", Toast.LENGTH_LONG).show()
                        activity.appUpdateManager.startDownload(info)
                        (extra as AlertDialog).dismiss()
                        return
                    }
                }
                Toast.makeText(activity, "You have the latest version of MapFest 2!", Toast.LENGTH_SHORT).show()
                return
            }
            else -> {
                val source = data as String
                val bytes = payload as ByteArray
                val message = extra as String
                // Locking on the list itself keeps additions and trimming from interleaving with
                // other code that locks the same list.
                synchronized(activity.logLines) {
                    if (activity.debugMode) {
                        // Sources containing "USB" and entries flagged raw get no dump line. For
                        // 20 input bytes only the first 16 are shown as 32 hex digits followed by
                        // "...".
                        if (!source.contains("USB") && !raw) {
                            val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
                            // Hex dump of at most the first 16 bytes
                            val hex = bytes.take(16).joinToString("") { "%02X".format(it) }
                            activity.logLines.add(0, "[" + time + "] \ud83d\udd0d [" + source + "] RAW: " + hex + "...")
                        }
                        // Packets shorter than 3 bytes get an extra line with their full hex, so
                        // bytes 0x01,0xAB give "Info: 01AB". In debug mode the message text is not
                        // logged.
                        if (bytes.size < 3) {
                            val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
                            val hex = bytes.joinToString("") { "%02X".format(it) }
                            activity.logLines.add(0, "[" + time + "] [" + source + "] Info: " + hex)
                        }
                    } else if (!raw) {
                        activity.logLines.add(
                            0,
                            "[" + SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + "] [" + source +
                                "] " + message,
                        )
                    } else {
                        // Raw entries outside debug mode log only a placeholder, not their bytes.
                        activity.logLines.add(
                            0,
                            "[" + SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + "] [" + source +
                                "] << RAW DATA >>",
                        )
                    }
                    // The newest lines are at index 0, so removing index 50 drops the oldest. For
                    // example, 51 entries lose one and keep the newest 50.
                    while (activity.logLines.size > 50) {
                        activity.logLines.removeAt(50)
                    }
                }
                return
            }
        }
    }

    constructor(binding: DialogSettingsBinding, raw: Boolean, info: AppUpdateInfo?, activity: MainActivity, dialog: AlertDialog) {
        this.kind = 0
        this.data = binding
        this.raw = raw
        this.payload = info
        this.activity = activity
        this.extra = dialog
    }

    /**
     * The activity comes first here, unlike the kind 0 constructor.
     */
    constructor(activity: MainActivity, data: String, raw: Boolean, payload: ByteArray, extra: String) {
        this.kind = 1
        this.activity = activity
        this.data = data
        this.raw = raw
        this.payload = payload
        this.extra = extra
    }
}
