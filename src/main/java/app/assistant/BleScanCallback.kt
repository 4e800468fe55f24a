/*
 * One scan callback serves two scanners, told apart by mode. In mode 0 it serves DiscoveryBridge:
 * a result advertising SERVICE_UUID, or named like the bridge, stops the scan and opens a GATT
 * connection handled by GattBridgeCallback. In any other mode it serves BleManager: every result
 * goes to scanListener, and new devices whose names match known mesh hardware are marked as
 * connecting and passed to connect.
 */
package app.assistant

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import android.util.Log

@SuppressLint("MissingPermission")
class BleScanCallback(private val target: Any, private val mode: Int) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        if (mode == 0) {
            val bridge = target as DiscoveryBridge; val name = result.device.name ?: ""
            // Name matching is a substring test that ignores case. A device with no name can still
            // match by its advertised service UUID.
            if (result.scanRecord?.serviceUuids?.contains(ParcelUuid(DiscoveryBridge.SERVICE_UUID)) == true || name.contains("MapFest-Bridge", ignoreCase = true)) {
                // stopScanAndDisconnect runs first, so the old gatt is closed and scanCallback
                // cleared before the new connection is stored.
                bridge.stopScanAndDisconnect(); bridge.gatt = result.device.connectGatt(bridge.activity, false, GattBridgeCallback(bridge, result.device))
            }
            return
        }
        val bleManager = target as BleManager; val name = result.device.name ?: ""; val addr = result.device.address
        bleManager.scanListener?.invoke(result.device, result.rssi)
        // The address is checked against both collections and added before connect, so repeated
        // results from one device do not start a second connection.
        if (!bleManager.gattSessions.containsKey(addr) && !bleManager.connectingAddresses.contains(addr)) {
            if (name.contains("Heltec", true) || name.contains("MapFest", true) || name.contains("MapF2", true) ||
                name.contains("RNode", true) || name.contains("T-Beam", true) || name.contains("Meshtastic", true)) {
                Log.d("HeltecBle", "Found Reticulum/Mesh Hardware: $name at $addr")
                bleManager.connectingAddresses.add(addr); bleManager.connect(result.device)
            }
        }
    }
}
