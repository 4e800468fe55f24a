/*
 * Waits until the dialog is shown, because the positive button exists only then. It then gives
 * that button a PhoneVerifyClickListener holding the inputs, the code-sent flag and the callback.
 */
package app.map

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Installs a [PhoneVerifyClickListener] on the dialog's positive button once
 * the dialog is shown.
 */
internal class DialogShowListener(
    private val dialog: AlertDialog,
    private val codeSent: Ref.BooleanRef,
    private val phoneInput: EditText,
    private val activity: MainActivity,
    private val codeInput: EditText,
    private val onVerified: MainActivityThunk,
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val confirmButton = dialog.getButton(
            DialogInterface.BUTTON_POSITIVE
        )

        // A listener set directly on the button replaces AlertDialog's auto-dismiss, so the dialog
        // stays open until this listener closes it.
        confirmButton.setOnClickListener(
            PhoneVerifyClickListener(codeSent, phoneInput, activity, confirmButton, codeInput, dialog, onVerified)
        )
    }
}
