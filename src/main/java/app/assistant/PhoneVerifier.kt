/*
 * Decides whether the phone number counts as verified by combining a flag in shared preferences
 * with the state of the current FirebaseAuth user. It also completes phone sign-in with a
 * credential, and the completion listeners receive this verifier along with the success and
 * failure callbacks.
 */
package app.assistant

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential

class PhoneVerifier(context: Context, val auth: FirebaseAuth) {
    private val prefs = context.getSharedPreferences("MapFestPrefs", Context.MODE_PRIVATE)
    var verificationId: String? = null

    fun isPhoneVerified(): Boolean {
        val locallyVerified = prefs.getBoolean("is_phone_verified", false)
        val user = auth.getCurrentUser()
        // The local flag wins even when nobody is signed in. Otherwise a signed-in, non-anonymous
        // user with a phone number is needed.
        return locallyVerified || (user != null && !user.isAnonymous && user.getPhoneNumber() != null)
    }

    fun markPhoneVerified(uid: String?) {
        // The pending verificationId is cleared, and apply() saves the flag and uid
        // asynchronously.
        verificationId = null
        prefs.edit().putBoolean("is_phone_verified", true).putString("verified_phone_uid", uid).apply()
    }

    // An anonymous user gets the phone credential linked; anyone else signs in with it
    fun signIn(credential: PhoneAuthCredential, onSuccess: (String) -> Any, onFailure: (Exception) -> Any) {
        val user = auth.getCurrentUser()
        if (user != null && user.isAnonymous()) {
            user.linkWithCredential(credential).addOnCompleteListener(PhoneAuthCompleteListener(user, this, onSuccess, credential, onFailure))
        } else {
            auth.signInWithCredential(credential).addOnCompleteListener(PhoneSignInListener(this, onSuccess, onFailure))
        }
    }
}
