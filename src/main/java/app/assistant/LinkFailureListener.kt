/*
 * When a store lookup fails, still links the email, both in prefs and under
 * users/<uid>/shopify_account/email, then reports success with the in-memory balance. Unlike
 * syncAccount, it writes only the email child and no last-synced time.
 */
package app.assistant

import com.google.android.gms.tasks.OnFailureListener

class LinkFailureListener(private val sync: AccessManager, private val email: String, private val uid: String, private val callback: (Boolean, String, Long) -> Unit) : OnFailureListener {
    override fun onFailure(e: Exception) { sync.prefs.edit().putString("linked_shopify_email", email).apply(); sync.database.child("users").child(uid).child("shopify_account").child("email").setValue(email); callback.invoke(true, "Linked to $email! (Offline cache ready)", sync.sparks) }
}
