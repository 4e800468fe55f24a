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
    private val dialogHolder: AlertDialog,
    private val nameRef: Ref.BooleanRef,
    private val nameInput: EditText,
    private val activity: MainActivity,
    private val notesInput: EditText,
    private val sharedRef: MainActivityThunk,
) : DialogInterface.OnShowListener {

    /**
     * getButton returns null until the dialog is shown, so the listener is installed here.
     * Replacing the button's listener stops the dialog's automatic dismiss, so closing it is left
     * to PhoneVerifyClickListener.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        val confirmButton = dialogHolder.getButton(
            DialogInterface.BUTTON_POSITIVE
        )

        confirmButton.setOnClickListener(
            PhoneVerifyClickListener(nameRef, nameInput, activity, confirmButton, notesInput, dialogHolder, sharedRef)
        )
    }
}
