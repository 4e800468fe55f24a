/*
 * Turns one database read into an update decision. The manager parses the snapshot, and the flag
 * is true only when a record exists, its versionCode is above the installed one and its download
 * URL is not blank.
 */
package events

import app.assistant.AppUpdateInfo
import app.assistant.AppUpdateManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * One read of the update record (kind 4, the update check): tells [callback] whether the record
 * names a newer build with a download URL, and the record itself.
 */
class ValueListener(
    val kind: Int,
    private val callback: (Boolean, AppUpdateInfo?) -> Unit,
    private val manager: AppUpdateManager
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val info = manager.parseUpdateInfo(snapshot)
        callback(info != null && info.versionCode > manager.getInstalledVersionCode() && info.downloadUrl.isNotBlank(), info)
    }

    override fun onCancelled(error: DatabaseError) {
        // A cancelled read reports no update and no record.
        callback(false, null)
    }
}
