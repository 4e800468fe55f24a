/*
 * Serves as the device-scan callback for the settings dialog. It receives a device and its RSSI
 * and keeps only devices whose name contains one of six radio name fragments. Each match goes to
 * DeviceListUpdater on the UI thread, along with the shared device map, the binding and both Ref
 * holders.
 */
package app.map

import android.bluetooth.BluetoothDevice
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Bluetooth device discovery callback. Matches known radio device names and
 * posts a [DeviceListUpdater] for each match to the UI thread.
 */
class BluetoothDeviceFilter(
    private val groupController: DialogSettingsBinding,
    private val activity: MainActivity,
    private val deviceMap: LinkedHashMap<String, Pair<BluetoothDevice, Int>>,
    private val modeRef: Ref.ObjectRef<*>,
    private val selectedRef: Ref.ObjectRef<*>,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Both arguments are cast without a check, so a caller passing other types gets a
        // ClassCastException.
        val device = p1 as BluetoothDevice
        val rssi = p2 as Int

        // A device with no name becomes empty, matches no fragment and is skipped.
        val name: String = device.name ?: ""
        val address = device.address
        val isRadio = name.contains("Heltec", ignoreCase = true) ||
                name.contains("MapFest", ignoreCase = true) ||
                name.contains("MapF2", ignoreCase = true) ||
                name.contains("RNode", ignoreCase = true) ||
                name.contains("T-Beam", ignoreCase = true) ||
                name.contains("Meshtastic", ignoreCase = true)

        if (isRadio) {
            val updateTask = DeviceListUpdater(
                devices = deviceMap,
                address = address,
                device = device,
                rssi = rssi,
                binding = groupController,
                name = name,
                activity = activity,
                modeRef = modeRef,
                selectedRef = selectedRef,
            )
            activity.runOnUiThread(updateTask)
        }

        return Unit
    }
}
