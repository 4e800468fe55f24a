package app.map

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.Toast
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

class HeltecScanClickListener(
    private val statusView: DialogSettingsBinding,
    private val activity: MainActivity,
    private val devices: LinkedHashMap<String, Pair<BluetoothDevice, Int>>,
    private val deviceRef: Ref.ObjectRef<*>,
    private val addressRef: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        statusView.statusText.text = "Scanning for nearby Heltec nodes..."
        val bleManager = activity.heltecBleManager
        bleManager.scanListener = BluetoothDeviceFilter(statusView, activity, devices, deviceRef, addressRef)
        bleManager.startScan()
        Toast.makeText(activity, "Scanning for nearby LoRa devices...", Toast.LENGTH_SHORT).show()
    }
}
