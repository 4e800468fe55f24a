/*
 * Handles the result of a Firebase sign-in task: on success it marks the owner verified with the
 * user's uid and reports that uid, otherwise it reports the task's exception.
 */
package app.assistant

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class PhoneSignInListener(
    private val owner: PhoneVerifier,
    private val onSuccess: (String) -> Any,
    private val onError: (Exception) -> Any
) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val result = task.getResult()
            val user = result.getUser()
            // A result with no user gives an empty uid, which is still marked verified and
            // reported as success.
            val uid = user?.uid ?: ""
            owner.markPhoneVerified(uid)
            onSuccess.invoke(uid)
        } else {
            val exception = task.exception
            // A failed task without an exception still reaches onError, with a generic one.
            val e = exception ?: Exception("Verification failed")
            onError.invoke(e)
        }
    }
}
