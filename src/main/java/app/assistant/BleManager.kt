/*
 * Manages Bluetooth LE links to several devices at once as a Peer: it scans, connects, writes
 * outgoing bytes and turns incoming notifications into frames and decoded location packets.
 * GattCallback fills gattSessions and frameBuffers per device address and routes notification
 * bytes to handleReceived, which either dispatches a frame directly or feeds the per-address
 * FrameDecoder that calls dispatchFrame. Outgoing data goes through writeQueue, and the writing
 * flag lets only one drain run at a time. sendNext and writeChunk send each payload in 64-byte
 * chunks paced by handler delays, and all delayed work runs on the main looper's handler.
 */
package app.assistant

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.map.BluetoothDeviceFilter
import app.map.MainActivityAction
import app.map.MapEventHandler2
import app.mesh.PacketReceiver
import app.mesh.Peer
import E.DispatchRunnable
import app.compat2.CompatDecoder
import com.example.mapfest2.MainActivity
import java.util.Collections
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.min

@SuppressLint("MissingPermission")
class BleManager(
    val activity:      MainActivity,
    val stateCallback: MapEventHandler2,
) : Peer {

    /**
     * Null on hardware without Bluetooth, in which case startScan returns without scanning.
     */
    val adapter: BluetoothAdapter? =
        (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Connected sessions keyed by device address, kept in connection order; send falls back to the
     * first entry, and isConnected is true exactly when the map has any entry.
     */
    val gattSessions = LinkedHashMap<String, GattHolder>()

    val handler = Handler(Looper.getMainLooper())

    var dataListener: MainActivityAction? = null
    var mllListener: MainActivityAction? = null
    var scanListener: BluetoothDeviceFilter? = null
    /**
     * One FrameDecoder per device address, created lazily by handleReceived and dropped on
     * disconnect or disconnectAll, so a partial frame is not carried into a new connection.
     */
    val frameBuffers = LinkedHashMap<String, FrameDecoder>()
    val connectingAddresses: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    /**
     * Addresses that GattCallback schedules a reconnect for after a disconnect; connect adds to
     * this set.
     */
    val autoReconnectAddresses: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    var selectedAddress: String? = null
    /**
     * Pending writes, each bound to the session it was queued for.
     */
    val writeQueue = ConcurrentLinkedQueue<Pair<GattHolder, ByteArray>>()
    /**
     * True while a drain of writeQueue is in progress; send and sendTo start sendNext only when
     * they flip it from false to true, and sendNext clears it once the queue is empty.
     */
    val writing    = AtomicBoolean(false)
    var frameListener: ((ByteArray, String) -> Unit)? = null

    override fun setFrameListener(f: PacketReceiver) { frameListener = f }

    override fun getName(): String = "BLE"

    override fun isConnected(): Boolean = gattSessions.isNotEmpty()

    /**
     * Starts an unfiltered scan that reports through BleScanCallback, then posts a
     * DispatchRunnable holding the scanner and callback to run 15 s later.
     */
    fun startScan() {
        val scanner = adapter?.bluetoothLeScanner ?: return
        Log.d("HeltecBle", "Starting Multi-Device BLE scan...")
        val cb = BleScanCallback(this, 1)
        scanner.startScan(cb)
        handler.postDelayed(DispatchRunnable(7, scanner, cb), 15_000)
    }

    /**
     * The address is registered first, so GattCallback reconnects it after any later disconnect.
     * Each connection gets its own BooleanRef, shared with its callback to track service
     * discovery. autoConnect is false, so a direct connection attempt is made.
     */
    fun connect(device: BluetoothDevice) {
        val addr = device.address
        autoReconnectAddresses.add(addr)
        val cb  = GattCallback(device, addr, this, Ref.BooleanRef())
        device.connectGatt(activity, false, cb, BluetoothDevice.TRANSPORT_LE)
    }


    /**
     * Closes every session and empties both per-address maps, then reports a disconnected state
     * once.
     */
    fun disconnectAll() {
        gattSessions.values.forEach { s ->
            try { s.gatt.disconnect(); s.gatt.close() } catch (_: Exception) {}
        }
        gattSessions.clear()
        frameBuffers.clear()
        stateCallback(false)
    }

    /**
     * Lists each session as name (or "Unknown" when the device reports none), device address and
     * map key.
     */
    fun getDevices(): ArrayList<Triple<String, String, String>> = gattSessions.entries.map { (addr, s) ->
        val dev  = s.gatt.device
        val name = dev.name ?: "Unknown"
        val mac = dev.address
        Triple(name, mac, addr)
    } as ArrayList<Triple<String, String, String>>

    /**
     * Every frame goes to frameListener unchanged; only frames that look like MLL packets are
     * decoded further.
     */
    fun dispatchFrame(senderLabel: String, frame: ByteArray) {
        frameListener?.invoke(frame, senderLabel)

        // MLL packets start with "MF", optionally behind a leading zero byte
        val payload = when {
            // Example: a 20-byte frame starting 0, 77, 70 is reduced to the 19 bytes after the
            // zero. A zero-led frame shorter than 17 bytes falls to the next branch and is
            // rejected there because its first byte is not 77.
            frame.size >= 17 && frame[0] == 0.toByte() && frame[1] == 77.toByte() && frame[2] == 70.toByte() ->
                frame.sliceArray(1 until frame.size)
            // Without the leading zero at least 16 bytes are required, so both accepted paths hand
            // the parser 16 or more bytes.
            frame.size < 16 || frame[0] != 77.toByte() || frame[1] != 70.toByte() -> null
            else -> frame
        }
        if (payload != null) {
            // A null result from the parser is dropped without notifying mllListener.
            val packet = CompatDecoder.parseBinaryLocation(payload)
            if (packet != null) {
                val source = if (packet.isOnboardGnss) "Onboard GNSS" else "Phone GPS"
                Log.d(
                    "HeltecBle",
                    "Decoded MLL packet from $senderLabel: Node=${packet.senderId}, Lat=${packet.latitude}, Lon=${packet.longitude}, SOS=${packet.isSos}, Battery=${packet.batteryPercent}%, Source=$source"
                )
                mllListener?.invoke(packet, senderLabel)
            }
        }
    }

    /**
     * Routes to selectedAddress when that address is still connected, otherwise to the first
     * session in connection order; nothing is queued when there are no sessions or the data is
     * empty.
     */
    override fun send(data: ByteArray) {
        if (gattSessions.isEmpty() || data.isEmpty()) return
        val target = selectedAddress?.let { gattSessions[it] }
        when {
            target != null         -> writeQueue.add(Pair(target, data))
            gattSessions.size == 1 -> writeQueue.add(Pair(gattSessions.values.first(), data))
            else                   -> gattSessions.values.firstOrNull()?.let { writeQueue.add(Pair(it, data)) }
        }
        if (writing.compareAndSet(false, true)) sendNext()
    }

    /**
     * Like send, but for one explicit address; an unknown address or empty data is ignored.
     */
    fun sendTo(address: String, data: ByteArray) {
        val session = gattSessions[address] ?: return
        if (data.isEmpty()) return
        writeQueue.add(Pair(session, data))
        if (writing.compareAndSet(false, true)) sendNext()
    }

    fun sendNext() {
        val next = writeQueue.poll()
        // An empty queue ends the drain by clearing writing, which lets the next send start a new
        // one.
        if (next == null) { writing.set(false); return }
        val session = next.first
        val data = next.second
        val txChar = session.characteristic
        // A session with no writable characteristic chosen is skipped, and its polled payload is
        // dropped.
        if (txChar == null) { sendNext(); return }
        // Write-without-response is preferred when the characteristic supports it; otherwise a
        // normal acknowledged write is used.
        val writeType =
            if ((txChar.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            else BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        writeChunk(writeType, 0, session, this, txChar, data)
    }

    companion object {
        val RNODE_SERVICE:         UUID = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb")
        val RNODE_CHARACTERISTIC:  UUID = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb")
        val NUS_SERVICE:           UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val NUS_TX_CHARACTERISTIC: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val NUS_RX_CHARACTERISTIC: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val SERIAL_SERVICE:        UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        val SERIAL_CHARACTERISTIC: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        val CLIENT_CONFIG_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Bytes per write, fixed regardless of the negotiated MTU.
         */
        private const val MAX_BLE_CHUNK = 64
        private const val WRITE_INTERCHUNK_MS = 30L

        /**
         * Handles one notification value from GattCallback. The sender label uses the device name
         * or, when there is none, the last five characters of the address; for example, an address
         * ending 12:34 gives BLE [12:34].
         */
        fun handleReceived(owner: BleManager, gatt: BluetoothGatt, bytes: ByteArray) {
            if (bytes.isEmpty()) return
            val devName = gatt.device.name ?: gatt.device.address.takeLast(5)
            val senderLabel = "BLE [$devName]"
            Log.d("HeltecBle", "BLE RX [$senderLabel]: ${bytes.joinToString("") { "%02X".format(it) }}")

            // dataListener receives every raw chunk before any framing is applied.
            owner.dataListener?.invoke(bytes, senderLabel)

            // Starts with a KISS FEND (0xC0) but has no closing FEND: dispatch directly
            if (bytes.size > 2 && bytes.first() == 0xC0.toByte() && bytes.last() != 0xC0.toByte()) {
                // The leading byte is dropped and the remaining bytes, at least two, are
                // dispatched as one frame without touching the decoder.
                owner.dispatchFrame(senderLabel, bytes.sliceArray(1 until bytes.size))
                return
            }

            // The decoder's lambda captures the label from the first chunk of the connection, so a
            // later name change does not alter the label on its frames.
            owner.frameBuffers
                .getOrPut(gatt.device.address) {
                    FrameDecoder { owner.dispatchFrame(senderLabel, it) }
                }
                .feed(bytes)
        }

        /**
         * offset counts chunks, not bytes. For a 150-byte payload, offsets 0, 1 and 2 write bytes
         * 0-63, 64-127 and 128-149. Offset 3 then gives start 192, which is past the end, so it
         * posts ResponseTask after 40 ms instead of writing.
         */
        fun writeChunk(writeType: Int, offset: Int, session: GattHolder, owner: BleManager, txChar: BluetoothGattCharacteristic, data: ByteArray) {
            val start = offset * MAX_BLE_CHUNK
            if (start >= data.size) { owner.handler.postDelayed(ResponseTask(owner, 4), 40); return }
            val chunk = data.copyOfRange(start, min(start + MAX_BLE_CHUNK, data.size))
            val gatt = session.gatt
            try {
                // API 33 and later pass the bytes with the call; older versions must first set
                // value and writeType on the shared characteristic object.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) gatt.writeCharacteristic(txChar, chunk, writeType)
                else { txChar.value = chunk; txChar.writeType = writeType; gatt.writeCharacteristic(txChar) }
            } catch (e: Exception) { Log.w("HeltecBle", "Error writing BLE chunk: ${e.message}") }
            // The follow-up task is posted 30 ms later with the same offset and arguments, even
            // when the write threw; pacing is by time, not by onCharacteristicWrite.
            owner.handler.postDelayed(CharacteristicWriteTask(offset, writeType, session, owner, txChar, data), WRITE_INTERCHUNK_MS)
        }
    }
}
