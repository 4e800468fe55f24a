/*
 * Runs one of three deferred actions chosen by `kind`, reading the four untyped values differently
 * for each. Kind 0 sends a byte frame on every connected serial or BLE link, then posts a
 * TaskRunnable with `extra` and `extraSecond` to the activity's handler after 100 ms. Kind 1
 * records a beacon sender's location and raises an SOS or low-battery alert with the distance from
 * the device's last location. Any other kind starts GATT service discovery if nothing has set the
 * shared flag and the address still has a session.
 */
package app.map

import android.location.Location
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng

// Runs one of several deferred actions; `kind` selects which one and how the other values are read.
class ActivityActionRunnable(
    val subject: Any?,
    val payload: Any?,
    val extra: Any?,
    val extraSecond: Any?,
    val kind: Int
) : Runnable {
    /**
     * Each cast assumes the values match `kind`; a mismatch throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = subject as com.example.mapfest2.MainActivity
                val data = payload as ByteArray
                // With both links connected the frame goes out twice; with neither, nothing is
                // sent but the follow-up is still posted.
                if (activity.heltecSerialManager.isConnected()) {
                    activity.heltecSerialManager.write(data)
                }
                if (activity.heltecBleManager.isConnected()) {
                    activity.heltecBleManager.send(data)
                }
                activity.handler.postDelayed(TaskRunnable(activity, extra as ByteArray, extraSecond as ByteArray, 0), 100L)
            }
            1 -> {
                val activity = subject as com.example.mapfest2.MainActivity
                val senderId = payload as String
                val loc = extra as LatLng
                val packet = extraSecond as app.assistant.MllPacket
                // Onboard-GNSS packets get a TTL of 8, others 12.
                val ttl = if (packet.isOnboardGnss) 8 else 12
                activity.updateNodeLocation(senderId, loc, ttl, "BEACON")
                val myLoc = activity.lastLocation
                // Without a last location, `dist` stays blank; otherwise, for example, 1234.7 m is
                // truncated to "1234m".
                val distanceM = if (myLoc != null) {
                    val results = FloatArray(1)
                    Location.distanceBetween(myLoc.latitude, myLoc.longitude, packet.latitude, packet.longitude, results)
                    results[0].toInt()
                } else null
                val dist = distanceM?.let { "" + it + "m" } ?: ""
                // SOS takes precedence, so an SOS packet with low battery shows only the SOS
                // alert.
                if (packet.isSos) {
                    Toast.makeText(activity, "🚨 SOS ALERT from $senderId ($dist away)!", Toast.LENGTH_LONG).show()
                    if (activity.ttsEnabled) {
                        activity.ttsHelper.enqueue(0, "Emergency SOS from $senderId! Distance $dist", "AI_CHAT")
                    }
                    val vibrator = activity.getSystemService(android.content.Context.VIBRATOR_SERVICE) as android.os.Vibrator
                    // Three 500 ms pulses separated by 200 ms gaps; -1 means the pattern does not
                    // repeat.
                    vibrator.vibrate(android.os.VibrationEffect.createWaveform(longArrayOf(0, 500, 200, 500, 200, 500), -1))
                } else if (packet.isLowBattery) {
                    Toast.makeText(activity, "⚠️ $senderId battery critical (${packet.batteryPercent}%)", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // MTU fallback: if the flag was never set and the device is still tracked, discover services anyway
                val discoveryStarted = subject as kotlin.jvm.internal.Ref.BooleanRef
                val bleManager = payload as app.assistant.BleManager
                val address = extra as String
                val gatt = extraSecond as android.bluetooth.BluetoothGatt
                if (!discoveryStarted.element && bleManager.gattSessions.containsKey(address)) {
                    android.util.Log.d("HeltecBle", "MTU timeout/fallback: discovering services for $address")
                    gatt.discoverServices()
                }
            }
        }
    }
}
