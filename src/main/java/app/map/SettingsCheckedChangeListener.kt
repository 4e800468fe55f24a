/*
 * Applies a settings switch change to MainActivity: it updates in-memory flags, stores them in
 * prefs, then runs side effects. Kind 0 sets both useHardware and useReticulum from one switch and
 * connects or disconnects serial and BLE; kind 1 sets the guest-node filter and refreshes. Any
 * other kind does nothing, and a target that is not MainActivity throws.
 */
package app.map

import android.view.KeyEvent
import android.widget.CompoundButton
import androidx.core.content.edit
import com.example.mapfest2.MainActivity

/**
 * Checked-change listener shared by several views; [kind] selects the handling:
 *  - `0`: hardware / Reticulum switch in [MainActivity].
 *  - `1`: "hide guest nodes" switch in [MainActivity].
 */
class SettingsCheckedChangeListener(
    val target: KeyEvent.Callback,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    when (kind) {
        0 -> {
            val activity = target as MainActivity
            activity.useHardware = isChecked
            activity.useReticulum = isChecked
            // androidx edit applies the change asynchronously by default, so later code does not
            // wait for the disk write.
            activity.prefs.edit {
                putBoolean("useHardware", isChecked)
                putBoolean("useReticulum", isChecked)
            }
            if (isChecked) {
                activity.heltecSerialManager.connect()
                activity.heltecBleManager.startScan()
                // Interfaces are added only if the service is already bound; otherwise only the
                // connections start.
                if (activity.isReticulumBound) {
                    activity.reticulumService?.addInterface(activity.heltecSerialManager)
                    activity.reticulumService?.addInterface(activity.heltecBleManager)
                }
            } else {
                activity.heltecSerialManager.disconnect()
                activity.heltecBleManager.disconnectAll()
            }
            activity.updateConnectionUi()
        }
        1 -> {
            val activity = target as MainActivity
            activity.hideGuestNodes = isChecked
            activity.prefs.edit { putBoolean("hideGuestNodes", isChecked) }
            // The flag is set before applyNodeFilter and refreshUi run.
            activity.applyNodeFilter()
            activity.refreshUi()
        }
    }
    }
}
