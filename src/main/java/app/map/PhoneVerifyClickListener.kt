/*
 * Serves as the click listener for two unrelated buttons, chosen by which public constructor built
 * it. One connects to a chosen Bluetooth LE device and shows the pairing prompt. The other runs
 * the two-step phone sign-in in the verification dialog. The private constructor keeps every field
 * nullable, and onClick asserts non-null only the fields of its own mode. In sign-in mode a shared
 * flag decides whether a tap requests an SMS through the Firebase phone provider or submits the
 * code, with callbacks built with step 0 for sending and 1 for verifying.
 */
package app.map

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.example.mapfest2.MainActivity
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import binding.DialogSettingsBinding
import androidx.appcompat.app.AlertDialog
import app.assistant.AuthCallbackFactory
import app.assistant.PhoneVerificationCallbacks

// mode 0 pairs a BLE device, mode 1 drives the phone verification dialog button
class PhoneVerifyClickListener private constructor(
    private val mode: Int,
    private val activity: MainActivity,
    private val device: BluetoothDevice?,
    private val deviceName: String?,
    private val address: String?,
    private val modeRef: Ref.ObjectRef<*>?,
    private val controller: DialogSettingsBinding?,
    private val selectedRef: Ref.ObjectRef<*>?,
    private val codeSent: Ref.BooleanRef?,
    private val phoneInput: EditText?,
    private val button: Button?,
    private val codeInput: EditText?,
    private val dialog: AlertDialog?,
    private val onVerified: MainActivityThunk?
) : View.OnClickListener {

    /**
     * Pairing constructor: fixes mode 0 and leaves every verification field null.
     */
    constructor(
        activity: MainActivity,
        device: BluetoothDevice,
        deviceName: String,
        address: String,
        modeRef: Ref.ObjectRef<*>,
        controller: DialogSettingsBinding,
        selectedRef: Ref.ObjectRef<*>
    ) : this(0, activity, device, deviceName, address, modeRef, controller, selectedRef, null, null, null, null, null, null)

    /**
     * Verification constructor: fixes mode 1 and leaves every pairing field null.
     */
    constructor(
        codeSent: Ref.BooleanRef,
        phoneInput: EditText,
        activity: MainActivity,
        button: Button,
        codeInput: EditText,
        dialog: AlertDialog,
        onVerified: MainActivityThunk
    ) : this(1, activity, null, null, null, null, null, null, codeSent, phoneInput, button, codeInput, dialog, onVerified)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The connection is started before the prompt opens, and both use the device, name
                // and address given at construction.
                activity.heltecBleManager.connect(device!!)
                MainActivity.showPairPrompt(modeRef!!, controller!!, selectedRef!!, deviceName!!, address!!)
            }
            else -> {
                // These are non-null in this mode, because the verification constructor takes them
                // as non-null parameters.
                val sentFlag = codeSent!!
                val codeField = codeInput!!
                val verifyDialog = dialog!!
                val callback = onVerified!!
                val actionButton = button!!
                // The flag picks the phase: while it is false a tap requests the SMS, and once
                // ChatUpdateRunnable 2 flips it, taps submit the code.
                if (!sentFlag.element) {
                    val phoneField = phoneInput!!
                    val phone = phoneField.text.toString().trim()
                    // Only empty input is rejected here, and the number's format is left to the
                    // provider. The button stays enabled, so the user can correct the number and
                    // tap again.
                    if (phone.isEmpty()) {
                        Toast.makeText(activity, "Please enter your phone number", Toast.LENGTH_SHORT).show()
                    } else {
                        // Disabling the button blocks repeat taps while the request is pending.
                        // ErrorHandler receives the same button, so it can act on it after a
                        // failure.
                        actionButton.isEnabled = false
                        actionButton.text = "Sending..."
                        val authManager = activity.phoneVerifier.value
                        // Receives the shared flag, both fields and the button, with 2 as its last
                        // argument.
                        val onCodeSent = AuthCallbackFactory(activity, sentFlag, phoneField, codeField, actionButton, 2)
                        val onSuccess = TocLoadCallback(activity, verifyDialog, callback, 0)
                        val onError = ErrorHandler(activity, actionButton, 0)
                        // Bundles the success, error and code-sent handlers with the auth manager
                        // into the callbacks object the provider reports to.
                        val callbacks = PhoneVerificationCallbacks(authManager, onSuccess, onError, onCodeSent)
                        // The request uses a 60-second timeout and is bound to the activity. phone
                        // is already trimmed, so the second trim changes nothing.
                        val options = PhoneAuthOptions.newBuilder(authManager.auth)
                            .setPhoneNumber(phone.trim())
                            .setTimeout(60L, TimeUnit.SECONDS)
                            .setActivity(activity)
                            .setCallbacks(callbacks)
                            .build()
                        PhoneAuthProvider.verifyPhoneNumber(options)
                    }
                } else {
                    val code = codeField.text.toString().trim()
                    // Only the length is checked: "12345" is rejected, while "1234567" or "abcdef"
                    // passes on to the provider.
                    if (code.length < 6) {
                        Toast.makeText(activity, "Enter the 6-digit SMS code", Toast.LENGTH_SHORT).show()
                    } else {
                        actionButton.isEnabled = false
                        actionButton.text = "Verifying..."
                        val authManager = activity.phoneVerifier.value
                        val onSuccess = TocLoadCallback(activity, verifyDialog, callback, 1)
                        val onError = ErrorHandler(activity, actionButton, 1)
                        // When the auth manager holds no verification id, the provider is not
                        // called, and the error goes to the same ErrorHandler that a sign-in
                        // failure uses.
                        val verificationId = authManager.verificationId
                        if (verificationId == null) {
                            onError.invoke(IllegalStateException("No pending verification found. Request a new SMS code."))
                        } else {
                            // The credential pairs the pending verification id with the typed
                            // code, and signIn reports back through onSuccess or onError.
                            val credential = PhoneAuthProvider.getCredential(verificationId, code.trim())
                            authManager.signIn(credential, onSuccess, onError)
                        }
                    }
                }
            }
        }
    }
}
