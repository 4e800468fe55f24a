/*
 * Pairs a BluetoothGatt connection with a characteristic that stays null until assigned.
 */
package app.assistant

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

class GattHolder(val gatt: BluetoothGatt) {
    var characteristic: BluetoothGattCharacteristic? = null
}
