package app.map

import android.content.DialogInterface
import app.assistant.DebugLog

/** "Clear" in the AI log dialog empties the log. */
class ClearLogsListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        synchronized(DebugLog.logEntries) { DebugLog.logEntries.clear() }
    }
}
