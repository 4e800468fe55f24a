/*
 * On dismissal, clears the activity's mesh dialog reference and detaches the BLE manager's scan
 * listener.
 */
package app.map

import android.content.DialogInterface
import com.example.mapfest2.MainActivity

class BleDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.meshDialog = null
        activity.heltecBleManager.scanListener = null
    }
}
