/*
 * Handles the result of a sign-in attempt made with a phone credential. On success it marks the
 * phone verified for the resulting user id and passes that id to onSuccess. On failure it retries
 * by signing in with the same credential, and hands that result to PhoneSignInListener with the
 * same callbacks.
 */
package app.assistant

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential

class PhoneAuthCompleteListener(
    private val user: FirebaseUser,
    private val verifier: PhoneVerifier,
    private val onSuccess: (String) -> Any,
    private val credential: PhoneAuthCredential,
    private val onError: (Exception) -> Any
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val returnedUser = task.result.user
            // When the result carries no user, the id of the user given to this listener is used
            // instead.
            val newUserId = returnedUser?.uid ?: user.uid
            verifier.markPhoneVerified(newUserId)
            onSuccess(newUserId)
        } else {
            // The retry's outcome, success or error, is reported by PhoneSignInListener and not by
            // this listener.
            verifier.auth.signInWithCredential(credential)
                .addOnCompleteListener(
                    PhoneSignInListener(
                        verifier,
                        onSuccess,
                        onError
                    )
                )
        }
    }
}
