/*
 * Drives one bridge connection: on connect it discovers services, then subscribes to notifications
 * on the bridge characteristic and turns each notification into a listener call. On disconnect it
 * closes the gatt and clears the owner's reference, so a new scan can connect again.
 */
package app.assistant

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log

@SuppressLint("MissingPermission")
class GattBridgeCallback(private val owner: DiscoveryBridge, private val device: BluetoothDevice) : BluetoothGattCallback() {
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // States other than connected and disconnected are ignored, and status is not checked.
        if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices() else if (newState == BluetoothProfile.STATE_DISCONNECTED) { gatt.close(); owner.gatt = null }
    }
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        // If the service or characteristic is absent, no subscription is made and the link stays
        // open without delivering data.
        val char = gatt.getService(DiscoveryBridge.SERVICE_UUID)?.getCharacteristic(DiscoveryBridge.CHARACTERISTIC_UUID)
        char?.let {
            gatt.setCharacteristicNotification(it, true)
            // Client Characteristic Configuration descriptor: enables notifications on the peripheral
            val descriptor = it.getDescriptor(BleManager.CLIENT_CONFIG_DESCRIPTOR)
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Notifications arrive only after both the local setCharacteristicNotification call
            // and this descriptor write.
            gatt.writeDescriptor(descriptor)
        }
    }
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        if (characteristic.uuid == DiscoveryBridge.CHARACTERISTIC_UUID) {
            // The payload is read as a string from offset 0 and split on "|". For example, "A|B|
            // 42 " calls listener("A", "B", 42). Extra fields are ignored and fewer than three are
            // dropped silently. A third field that is not an integer is logged.
            val raw = characteristic.getStringValue(0) ?: ""
            try {
                val parts = raw.split("|")
                if (parts.size >= 3) owner.listener.invoke(parts[0], parts[1], parts[2].trim().toInt())
            } catch (e: Exception) { Log.e("DiscoveryBridge", "Parse error: $raw", e) }
        }
    }
}
