/*
 * Serves two click actions through one listener, with kind fixed by the constructor used. Kind 0
 * marks the settings dialog's check button busy and starts a one-time read of the update manager's
 * reference, handing the binding, activity and dialog to an UpdateCheckCallback. Kind 1 sends a
 * ping to a BLE device by address and confirms it with a toast naming the device.
 */
package app.map

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import events.ValueListener

class ClickHandler private constructor(
    private val kind: Int,
    private val activity: MainActivity,
    private val data: Any,
    private val arg: Any
) : View.OnClickListener {

    constructor(
        controller: DialogSettingsBinding,
        activity: MainActivity,
        dialog: AlertDialog
    ) : this(0, activity, controller, dialog)

    constructor(
        activity: MainActivity,
        deviceAddress: String,
        deviceName: String
    ) : this(1, activity, deviceAddress, deviceName)

    override fun onClick(v: View) {
        when (kind) {

            0 -> {
                val controller = data as DialogSettingsBinding

                // Disabled so further taps cannot start another check while the read is pending.
                controller.checkButton.apply {
                    isEnabled = false
                    text = "CHECKING..."
                }

                val updateManager = activity.appUpdateManager
                val callback = UpdateCheckCallback(
                    controller,
                    activity,
                    arg as AlertDialog
                )

                updateManager.reference.addListenerForSingleValueEvent(
                    ValueListener(4, callback, updateManager)
                )
            }

            else -> {
                // BLE ping
                val bleManagerInstance = activity.heltecBleManager
                // data holds the device address used for sending and arg the name shown in the
                // toast.
                val pingCommand = "KISS\r\n".toByteArray()

                bleManagerInstance.sendTo(data as String, pingCommand)

                Toast.makeText(activity, "Ping sent to $arg", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
