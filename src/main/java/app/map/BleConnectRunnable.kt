package app.map

import com.example.mapfest2.MainActivity
import com.example.mapfest2.R

class BleConnectRunnable(val activity: MainActivity, val connected: Boolean) : Runnable {
    override fun run() {
        // Picks one of two string resources by connection state.
        val msg = activity.getString(if (connected) R.string.ble_connected else R.string.ble_disconnected)
        activity.postMessage(msg)

        if (connected) {
            activity.useReticulum = true
            activity.useHardware = true
            // When recording, the BLE manager joins the running service; otherwise the service is
            // started.
            if (activity.isReticulumBound) {
                activity.reticulumService?.addInterface(activity.heltecBleManager)
            } else {
                activity.startReticulumService()
            }
        }

        val pairs = activity.heltecBleManager.getDevices()
        // Locked so removal cannot interleave with other code synchronizing on groupMembers. An
        // address AA:BB:CC:DD:EE:F1 removes id ble_eef1, plus any member with the device's name.
        synchronized(activity.groupMembers) {
            pairs.forEach { (name, addr) ->
                val suffix = addr.replace(":", "").takeLast(4).lowercase()
                val id = "ble_$suffix"
                activity.groupMembers.removeAll { it.id == id || it.name == name }
            }
        }
        activity.syncCloud()
        activity.refreshUi()
    }
}
