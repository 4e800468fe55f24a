/*
 * Owns the BLE link to a single bridge peripheral for MainActivity: gatt and scanCallback hold the
 * current connection and scan, and stopScanAndDisconnect releases both. BleScanCallback in mode 0
 * sets gatt once it finds the bridge. GattBridgeCallback clears gatt on disconnect and sends
 * parsed notifications to listener.
 */
package app.assistant

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.map.UiEventHandler
import com.example.mapfest2.MainActivity
import java.util.UUID

@SuppressLint("MissingPermission")
class DiscoveryBridge(val activity: MainActivity, val listener: UiEventHandler) {
    /**
     * The adapter is null on devices without Bluetooth; every use goes through safe calls.
     */
    private val adapter: BluetoothAdapter? = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    var gatt: BluetoothGatt? = null; private val handler = Handler(Looper.getMainLooper()); var scanCallback: BleScanCallback? = null
    companion object {
        /**
         * BleScanCallback matches SERVICE_UUID in advertisements, and GattBridgeCallback looks up
         * this service and CHARACTERISTIC_UUID after discovery.
         */
        val SERVICE_UUID: UUID = UUID.fromString("4fafc201-1fb5-459e-8fcc-c5c9c331914b")
        val CHARACTERISTIC_UUID: UUID = UUID.fromString("beb5483e-36e1-4688-b7f5-ea07361b26a8")
        val NUS_UUID: UUID = UUID.fromString("8b000001-4993-11ed-b878-0242ac120002")
        val TX_UUID: UUID = UUID.fromString("8b000002-4993-11ed-b878-0242ac120002")
    }
    fun stopScanAndDisconnect() {
        // stopScan errors are swallowed so that disconnection still runs. Clearing scanCallback
        // means a second call does not try to stop the scan again.
        val scanner = adapter?.bluetoothLeScanner; scanCallback?.let { try { scanner?.stopScan(it) } catch(e: Exception){}; scanCallback = null }
        // close releases the client after disconnect, and nulling gatt makes later calls no-ops.
        gatt?.disconnect(); gatt?.close(); gatt = null
    }
}
