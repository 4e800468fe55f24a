/*
 * Receives Firebase phone verification events and routes them. A sent code stores its verification
 * id on the owner and then notifies the caller. An automatic verification signs in through the
 * owner, and a failure goes straight to the error handler.
 */
package app.assistant

import app.map.ErrorHandler
import app.map.TocLoadCallback
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

class PhoneVerificationCallbacks(
    private val owner: PhoneVerifier,
    private val onSuccess: TocLoadCallback,
    private val onError: ErrorHandler,
    private val onCodeSent: AuthCallbackFactory
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        // Stored first, so the owner already holds the id by the time onCodeSent runs.
        owner.verificationId = verificationId
        onCodeSent.invoke(verificationId)
    }

    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        // Passing the same handlers through means an automatic sign-in reports its outcome the
        // same way as a code-based one.
        owner.signIn(credential, onSuccess, onError)
    }

    override fun onVerificationFailed(e: FirebaseException) {
        onError.invoke(e)
    }
}
