/*
 * Performs one of seven small UI, messaging or Bluetooth actions chosen by taskId, casting target
 * and payload to the types that branch needs. A wrong pairing throws ClassCastException inside
 * run, and ids outside 1 to 7 do nothing.
 */
package E

import app.assistant.BleScanCallback
import app.assistant.GeminiResponse
import app.assistant.MapTourController
import com.example.mapfest2.MainActivity
import com.example.mapfest2.R

import android.bluetooth.le.BluetoothLeScanner
import android.graphics.Point
import android.location.Location
import android.widget.Toast

import com.google.android.material.card.MaterialCardView
import com.google.firebase.database.DataSnapshot

/**
* Runnable that performs one of several small tasks, chosen by taskId, on target and payload.
*/


class DispatchRunnable(
    val taskId: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
when(taskId) {
    // With no listener set, the safe call skips both the call and the payload cast.
    1 -> (target as MainActivity).locationListener?.onLocationChanged(payload as Location)

    // Sends the bytes over every transport that is currently connected
    2 -> {
        val activity = target as MainActivity
        val bytes = payload as ByteArray
        // The two checks are independent, so the same bytes go out twice when both links are
        // connected.
        if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(bytes)
        if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(bytes)
    }
    // Centers the card horizontally above the point
    3 -> {
        val card = target as MaterialCardView
        val offset = payload as Point
        card.x = (offset.x - card.width / 2).toFloat()
        // Example: point (500, 900), card 200×100 gives x = 400, y = 720, an 80 px gap above the
        // point.
        card.y = (offset.y - card.height - 80).toFloat()
    }
    4 -> {
        // Only an exact true counts as connected; null or false means offline.
        val isConnected = (payload as DataSnapshot).getValue(Boolean::class.java) == true
        val activity = target as MainActivity
        val statusMessage = if (isConnected) {
            if (activity.groupId != null) activity.getString(R.string.msg_network_connected)
            else activity.getString(R.string.msg_network_online)
        } else {
            "Offline"
        }
        activity.postMessage(statusMessage)
    }
    5 -> {
        Toast.makeText((target as MapTourController).activity, "AI Map Scan: Extracting texture data from ${(payload as List<*>).size} maps...", Toast.LENGTH_LONG).show()
    }
    // The message may read null when the exception carries none.
    6 -> (target as MapTourController).listener.invoke(GeminiResponse("The Guru's vision is blurry right now. [Error: ${(payload as Exception).message}]"))
    7 -> {
        val scanner = target as BluetoothLeScanner
        val callback = payload as BleScanCallback
        // Any exception from stopScan is swallowed, so run still returns normally.
        try { scanner.stopScan(callback) } catch (e: Exception) {}
    }
}
        }
    }
