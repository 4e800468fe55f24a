package app.map

import android.view.KeyEvent
import android.widget.CompoundButton
import androidx.core.content.edit
import com.example.mapfest2.MainActivity
import com.google.android.material.chip.Chip

/**
 * Checked-change listener shared by several views; [kind] selects the handling:
 *  - `0`: hardware / Reticulum switch in [MainActivity].
 *  - `1`: "hide guest nodes" switch in [MainActivity].
 *  - otherwise: dispatches a [Chip]'s checked state to its listeners.
 */
class SettingsCheckedChangeListener(
    val target: KeyEvent.Callback,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    when (kind) {
        0 -> {
            val activity = target as MainActivity
            activity.autoMode = isChecked
            activity.isPaused = isChecked
            activity.prefs.edit {
                putBoolean("useHardware", isChecked)
                putBoolean("useReticulum", isChecked)
            }
            if (isChecked) {
                activity.heltecSerialManager.connect()
                activity.heltecBleManager.connect()
                if (activity.isRecording) {
                    activity.reticulumService?.addInterface(activity.heltecSerialManager)
                    activity.reticulumService?.addInterface(activity.heltecBleManager)
                }
            } else {
                activity.heltecSerialManager.disconnect()
                activity.heltecBleManager.disconnect()
            }
            activity.updateConnectionUi()
        }
        1 -> {
            val activity = target as MainActivity
            activity.hideGuestNodes = isChecked
            activity.prefs.edit { putBoolean("hideGuestNodes", isChecked) }
            activity.applyNodeFilter()
            activity.refreshUi()
        }
        else -> {
            val chip = target as Chip
            chip.onCheckedChangeListenerInternal?.onCheckedChanged(chip, isChecked)
            chip.onCheckedChangeListener?.onCheckedChanged(button, isChecked)
        }
    }
    }
}
