/*
 * Closes a phone verification in a fixed order: it dismisses the dialog, shows a toast saying how
 * the number was verified, calls activity.syncCloud and then invokes onVerified.
 */
package app.map

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.mapfest2.MainActivity

/**
 * The phone number is verified: closes the dialog and runs the action that asked for it. Mode 1
 * follows an automatic verification, any other mode a typed code.
 */
class TocUiRunnable(
    private val activity: MainActivity,
    private val dialog: AlertDialog,
    private val onVerified: MainActivityThunk,
    private val mode: Int
) : Runnable {
    override fun run() {
        dialog.dismiss()
        val text = if (mode == 1) "Phone verified automatically" else "Phone number verified"
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        // The verified flag goes to my member entry when I am in a group.
        activity.syncCloud()
        // Invoked last, so the waiting action starts only after the dialog is closed and syncCloud
        // has been called.
        onVerified.invoke()
    }
}
