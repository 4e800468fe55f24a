/*
 * When the shopify_accounts read fails, this runs syncAccount with the snapshot captured earlier,
 * so a failure still ends in exactly one handler call.
 */
package app.assistant

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.DataSnapshot

/**
 * Fields pass straight to syncAccount in order; email therefore fills shopifyId, and
 * AuthCallbackFactory fills it with the store code.
 */
class SyncFailureListener(private val callback: (Boolean, String, Long) -> Unit, private val sync: AccessManager, private val snapshot: DataSnapshot, private val uid: String, private val email: String, private val linkedEmail: String) : OnFailureListener {
    override fun onFailure(e: Exception) { AccessManager.syncAccount(callback, sync, snapshot, uid, email, linkedEmail) }
}
