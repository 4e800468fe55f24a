package app.map

import android.content.DialogInterface
import com.example.mapfest2.MainActivity

class BleDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val a = activity
        a.meshDialog = null
        val ble = a.heltecBleManager
        // Both references are cleared on dismiss so neither outlives the dialog.
        ble.scanListener = null
    }
}
