/*
 * Moves each update-check result onto the UI thread by wrapping it, together with the settings
 * binding, activity and dialog, in a new UpdateLogTask passed to runOnUiThread.
 */
package app.map

import androidx.appcompat.app.AlertDialog
import app.assistant.AppUpdateInfo
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity

/** Shows the result of the settings dialog's update check (UpdateLogTask 0) on the UI thread. */
class UpdateCheckCallback(
    private val controller: DialogSettingsBinding,
    private val activity: MainActivity,
    private val dialog: AlertDialog
) : (Boolean, AppUpdateInfo?) -> Unit {
    override fun invoke(available: Boolean, info: AppUpdateInfo?) {
        activity.runOnUiThread(UpdateLogTask(controller, available, info, activity, dialog))
    }
}
