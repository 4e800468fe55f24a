/*
 * Handles button clicks for several dialogs. The constructor's clickType picks the action, and the
 * tapped button index is ignored. Type 0 opens the system location settings. Type 1 builds and
 * shows a phone-verification dialog. Type 2 switches the map into tracking with logging and may
 * start the tour flow. Every other value clears the locally stored linked-account data and the
 * signed-in user's matching database node, then dismisses the dialog.
 */
package app.map

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.example.mapfest2.MainActivity
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * clickType is fixed per instance, so one class can serve several dialogs, and an instance does
 * the same thing whichever button is pressed.
 */
class DialogActionListener(
    private val activity: MainActivity,
    private val clickType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (clickType) {
            0 -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            1 -> {
                val context = activity
                // Created before the dialog and handed to DialogShowListener.
                // PhoneVerifyClickListener takes the same type as its onVerified argument.
                val onVerified = MainActivityThunk(context, 5)

                val view = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(48, 32, 48, 16)
                }

                val infoText = TextView(context).apply {
                    text = "🛡️ Zero-Knowledge Verification\nMapFest uses your phone number strictly to verify real humans against bots. Your raw phone number is never stored in databases or server logs."
                    textSize = 13f
                    setPadding(0, 0, 0, 24)
                }

                val phoneInput = EditText(context).apply {
                    hint = "+1 (555) 000-0000"
                    inputType = InputType.TYPE_CLASS_PHONE
                }
                val codeInput = EditText(context).apply {
                    hint = "6-digit SMS code"
                    inputType = InputType.TYPE_CLASS_NUMBER
                    // The code field starts hidden, and this method never shows it, so only the
                    // phone field is visible at first.
                    visibility = View.GONE
                }

                view.addView(infoText)
                view.addView(phoneInput)
                view.addView(codeInput)

                // A mutable boolean holder that starts false. It is shared by reference, so a
                // change made through one holder is seen by every listener that received it.
                val codeSent = Ref.BooleanRef()

                val alert = AlertDialog.Builder(context).apply {
                    setTitle("Verify Phone Number")
                    setView(view)
                    // The positive button gets no listener here; its click handling is attached in
                    // DialogShowListener once the dialog is shown.
                    setPositiveButton("Send Code", null)
                    setNegativeButton("Cancel", null)
                }.create()

                // The show listener is attached before show() so that it runs when the dialog
                // appears. It gets the dialog itself, since AlertDialog buttons exist only once
                // the dialog is shown.
                alert.setOnShowListener(DialogShowListener(alert, codeSent, phoneInput, context, codeInput, onVerified))
                alert.show()
            }
            2 -> {
                // The steps run in this order: tracking mode on, logging flag set, toast shown,
                // map refreshed.
                activity.toggleTrackingMode(true)
                activity.loggingEnabled = true
                Toast.makeText(activity, "Acquiring GPS Fix...", Toast.LENGTH_SHORT).show()
                activity.refreshMap()

                // The tour flow starts only when a festival name is set, and passes false as its
                // second argument; with no name the branch ends after the refresh.
                activity.festivalName?.let { name ->
                    activity.launchTourFlow(name, false)
                }
            }
            else -> {
                val accessManager = activity.accessManager
                // Both keys are removed in one edit, and apply() writes them asynchronously.
                accessManager.prefs.edit()
                    .remove("linked_shopify_email")
                    .remove("shopify_last_synced")
                    .apply()
                // With no signed-in user only the local preferences are cleared, and the remote
                // node is left untouched.
                val uid = accessManager.auth.currentUser?.uid
                if (uid != null) {
                    accessManager.database.child("users").child(uid).child("shopify_account").removeValue()
                }
                // runOnUiThread runs the task at once when already on the main thread, and
                // otherwise posts it there.
                activity.runOnUiThread(MainActivityTask(activity, 13))
                // dialog is asserted non-null, so a null dialog throws here after the cleanup
                // above has already run.
                dialog!!.dismiss()
            }
        }
    }
}
