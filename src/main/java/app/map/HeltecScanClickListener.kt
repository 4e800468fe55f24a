/*
 * On click, shows a scanning message in the dialog, installs a BluetoothDeviceFilter built from
 * the same panel, device map and refs as the BLE scan listener, then starts the scan and shows a
 * toast.
 */
package app.map

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.Toast
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

class HeltecScanClickListener(
    private val panel: DialogSettingsBinding,
    private val activity: MainActivity,
    private val devices: LinkedHashMap<String, Pair<BluetoothDevice, Int>>,
    private val modeRef: Ref.ObjectRef<*>,
    private val selectedRef: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        panel.statusText.text = "Scanning for nearby Heltec nodes..."
        val bleManager = activity.heltecBleManager
        // Set before startScan so results from the start reach it; it replaces any earlier
        // listener.
        bleManager.scanListener = BluetoothDeviceFilter(panel, activity, devices, modeRef, selectedRef)
        bleManager.startScan()
        Toast.makeText(activity, "Scanning for nearby LoRa devices...", Toast.LENGTH_SHORT).show()
    }
}
