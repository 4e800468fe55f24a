package app.assistant

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.map.AppBroadcastReceiver
import app.map.CallbackHandler
import app.mesh.PacketReceiver
import app.mesh.Peer
import com.example.mapfest2.MainActivity
import java.nio.ByteBuffer

/**
 * USB host serial link to the radio board: the same KISS frames as over BLE, over the board's bulk
 * endpoints. Raw bytes go to packetListener (tagged "USB"), whole frames to the frame listener.
 */
class HeltecSerialManager(val activity: MainActivity) : Peer {
    private val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
    private val handler = Handler(Looper.getMainLooper())
    var connection: UsbDeviceConnection? = null
    private var endpointOut: UsbEndpoint? = null
    var packetListener: ((ByteArray, String) -> Unit)? = null
    var frameListener: ((ByteArray, String) -> Unit)? = null
    private val decoder = FrameDecoder { frameListener?.invoke(it, "USB") }
    private var permissionReceiver: AppBroadcastReceiver? = null

    override fun getName(): String = "USB"

    override fun isConnected(): Boolean = connection != null

    override fun setFrameListener(f: PacketReceiver) { frameListener = f }

    /** Opens the first attached board, asking for the USB permission first when it isn't granted. */
    fun connect() {
        if (connection != null) return
        val device = usbManager.deviceList.values.firstOrNull() ?: run { Log.d("HeltecSerial", "No USB device attached"); return }
        if (usbManager.hasPermission(device)) { openDevice(device); return }
        if (permissionReceiver == null) {
            permissionReceiver = AppBroadcastReceiver(this, 2)
            activity.registerReceiver(permissionReceiver, IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED)
        }
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(activity.packageName)
        usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_MUTABLE))
    }

    fun openDevice(device: UsbDevice) {
        var bulkIn: UsbEndpoint? = null
        var bulkOut: UsbEndpoint? = null
        val conn = usbManager.openDevice(device) ?: run { Log.w("HeltecSerial", "Could not open $device"); return }
        for (i in 0 until device.interfaceCount) {
            val intf = device.getInterface(i)
            for (e in 0 until intf.endpointCount) {
                val ep = intf.getEndpoint(e)
                if (ep.type != UsbConstants.USB_ENDPOINT_XFER_BULK) continue
                if (ep.direction == UsbConstants.USB_DIR_IN) bulkIn = bulkIn ?: ep else bulkOut = bulkOut ?: ep
            }
            if (bulkIn != null && bulkOut != null) { conn.claimInterface(intf, true); break }
        }
        if (bulkIn == null || bulkOut == null) { Log.w("HeltecSerial", "No bulk endpoints on $device"); conn.close(); return }
        endpointOut = bulkOut
        connection = conn
        Log.d("HeltecSerial", "USB serial open: ${device.deviceName}")
        val request = UsbRequest()
        request.initialize(conn, bulkIn)
        Thread {
            val buffer = ByteBuffer.allocate(bulkIn.maxPacketSize)
            while (connection === conn) {
                buffer.clear()
                if (!request.queue(buffer) || conn.requestWait() == null) break
                val data = buffer.array().copyOf(buffer.position())
                if (data.isNotEmpty()) handler.post { CallbackHandler(this, 3).invoke(data); decoder.feed(data) }
            }
            request.close()
        }.start()
    }

    fun disconnect() {
        val conn = connection ?: return
        connection = null
        endpointOut = null
        conn.close()
    }

    override fun send(data: ByteArray) {
        val conn = connection ?: return
        if (conn.bulkTransfer(endpointOut, data, data.size, 1000) < 0) Log.w("HeltecSerial", "USB write failed")
    }

    fun write(data: ByteArray) = send(data)

    companion object {
        const val ACTION_USB_PERMISSION = "com.example.mapfest2.USB_PERMISSION"
    }
}
