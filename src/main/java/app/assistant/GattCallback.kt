/*
 * Reacts to GATT events for one device connection and drives its setup in order: connect, MTU
 * request, service discovery, choice of notify and write characteristics, enabling notifications,
 * then a delayed initialization write. It records state in the owning BleManager's gattSessions,
 * frameBuffers and connectingAddresses, and passes notification bytes to
 * BleManager.handleReceived. The discoveryStarted reference is shared with a delayed runnable and
 * lets onMtuChanged start discovery at most once per connection. Each later step is posted to the
 * owner's main-thread handler with a delay rather than called inline.
 */
package app.assistant

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.util.Log
import app.map.ActivityActionRunnable
import app.map.TaskRunnable
import kotlin.jvm.internal.Ref

class GattCallback(
    val device: BluetoothDevice,
    val address: String,
    val owner: BleManager,
    val discoveryStarted: Ref.BooleanRef,
) : BluetoothGattCallback() {

    /**
     * s is the status; the address leaves connectingAddresses on every state change, whatever
     * state is reached.
     */
    override fun onConnectionStateChange(g: BluetoothGatt, s: Int, newState: Int) {
        val name = device.name ?: address
        owner.connectingAddresses.remove(address)

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Replaces any older session for this address, so later sends go to the new GATT
            // object.
            owner.gattSessions[address] = GattHolder(g)
            Log.d("HeltecBle", "Connected to $name ($address)")
            g.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            owner.stateCallback(true)
            // Reset before the MTU request so that the onMtuChanged reply for this connection can
            // start discovery.
            discoveryStarted.element = false
            g.requestMtu(512)
            // The ActivityActionRunnable posted 600 ms later is given the same flag, address and
            // GATT object.
            owner.handler.postDelayed(ActivityActionRunnable(discoveryStarted, owner, address, g, 2), 600)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            owner.gattSessions.remove(address)
            owner.frameBuffers.remove(address)
            owner.connectingAddresses.remove(address)
            Log.d("HeltecBle", "Disconnected from $name ($address) [status=$s]")
            // Still reports true when other devices remain connected.
            owner.stateCallback(owner.isConnected())
            try { g.close() } catch (_: Exception) {}
            // Only addresses registered by connect are retried, 2.5 s after the disconnect,
            // through a TaskRunnable holding the device.
            if (owner.autoReconnectAddresses.contains(address))
                owner.handler.postDelayed(TaskRunnable(owner, address, device, 10), 2500)
        }
    }

    override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
        Log.d("HeltecBle", "MTU changed to $mtu for ${g.device.address}, status: $status")
        // Runs whether or not the MTU request succeeded; setting the flag first keeps repeated MTU
        // callbacks from starting discovery twice.
        if (!discoveryStarted.element) { discoveryStarted.element = true; g.discoverServices() }
    }

    override fun onServicesDiscovered(g: BluetoothGatt, s: Int) {
        // Set even on failure, so a later MTU callback does not retry discovery.
        discoveryStarted.element = true
        if (s != BluetoothGatt.GATT_SUCCESS) { Log.e("HeltecBle", "Services discovery failed with status $s for ${g.device.address}"); return }
        // Creates the session if it is not already in the map.
        val session = owner.gattSessions.getOrPut(address) { GattHolder(g) }
        // Held in an ObjectRef because the delayed notification task reads it later.
        val notify = Ref.ObjectRef<BluetoothGattCharacteristic?>()
        var write:  BluetoothGattCharacteristic? = null

        // Search order: the RNode service with one shared characteristic, then NUS, then the
        // serial service, then any characteristic. Each later step runs only while either side is
        // still missing.
        val rnodeSvc = g.getService(BleManager.RNODE_SERVICE)
        rnodeSvc?.getCharacteristic(BleManager.RNODE_CHARACTERISTIC)?.let {
            notify.element = it; write = it; Log.d("HeltecBle", "Matched RNode Standard Service & Characteristic on ${g.device.address}")
        }
        if ((notify.element == null || write == null)) {
            val nus = g.getService(BleManager.NUS_SERVICE)
            // NUS names are from the peripheral's view: its TX characteristic notifies us and its
            // RX characteristic takes our writes. A NUS service missing either characteristic
            // leaves a gap for the later steps to fill.
            nus?.let { notify.element = it.getCharacteristic(BleManager.NUS_TX_CHARACTERISTIC); write = it.getCharacteristic(BleManager.NUS_RX_CHARACTERISTIC); Log.d("HeltecBle", "Matched Nordic UART Service (NUS) on ${g.device.address}") }
        }
        if ((notify.element == null || write == null)) {
            val serial = g.getService(BleManager.SERIAL_SERVICE)
            serial?.getCharacteristic(BleManager.SERIAL_CHARACTERISTIC)?.let { notify.element = it; write = it; Log.d("HeltecBle", "Matched Serial BLE Service on ${g.device.address}") }
        }
        if ((notify.element == null || write == null)) {
            // Fall back to the first notifying and the first writable characteristic of any service
            g.services.forEach { svc ->
                svc.characteristics.forEach { char ->
                    val p = char.properties
                    // Only the missing side is filled, so a notify match from an earlier step is
                    // kept while write is searched for.
                    if (notify.element == null && (p and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) notify.element = char
                    if (write  == null && (p and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) write = char
                }
            }
        }
        // May be null, in which case BleManager.sendNext drops payloads for this session.
        session.characteristic = write
        val notifyChar = notify.element
        if (notifyChar != null) {
            val uuid  = notifyChar.uuid
            Log.d("HeltecBle", "Enabling notifications on char $uuid for ${g.device.address}")
            // Enabling is deferred 200 ms through a TaskRunnable holding the ObjectRef.
            owner.handler.postDelayed(TaskRunnable(owner, g, notify, 11), 200)
        } else Log.w("HeltecBle", "No notify/indicate characteristic found on ${g.device.address}")
    }

    override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Handles notifications only below API 33; on newer versions the overload with the value
        // argument handles them, so this guard keeps a value from being processed twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) BleManager.handleReceived(owner, g, characteristic.value ?: byteArrayOf())
    }

    override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) = BleManager.handleReceived(owner, g, value)

    override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        Log.d("HeltecBle", "Descriptor write status: $status for ${g.device.address}")
        // Only a successful descriptor write continues setup, posting GattWriteRunnable after 300
        // ms; a failure is only logged and no initialization write follows.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("HeltecBle", "Notifications active for ${g.device.address}. Initializing GNSS and KISS mode...")
            owner.handler.postDelayed(GattWriteRunnable(owner, g, 0), 300)
        }
    }

    /**
     * Only logs; outgoing chunks are paced by timers in BleManager.writeChunk, not by this
     * acknowledgement.
     */
    override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) Log.w("HeltecBle", "Characteristic write failed (status: $status) on ${g.device.address}")
    }
}
