package app.map

import android.location.Location
import app.geo.GeoDistance
import app.compat2.CompatDecoder
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

class MapTickRunnable(private val activity: MainActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Sends the on/off frame pair to connected devices, then reschedules itself
                // Frames go out only in auto mode while paused, but the reschedule below runs on
                // every tick, so the loop lasts until the callback is removed.
                if (activity.useHardware && activity.useReticulum) {
                    val frame = CompatDecoder.encodeFrame(9.toByte(), byteArrayOf(1))
                    val stop = CompatDecoder.encodeFrame(9.toByte(), byteArrayOf(0))
                    val heltec = activity.heltecSerialManager
                    if (heltec.isConnected()) {
                        // On each connected transport the on frame is always followed by the off
                        // frame.
                        heltec.write(frame)
                        heltec.write(stop)
                    }
                    val ble = activity.heltecBleManager
                    if (ble.isConnected()) {
                        ble.send(frame)
                        ble.send(stop)
                    }
                }
                activity.uiHandler.postDelayed(this, 10000L)
            }

            else -> {
                // Advances the spoofed location along the current bearing
                val last = activity.lastLocation ?: return
                if (!activity.isSimulatingWalk) return
                val start = LatLng(last.latitude, last.longitude)
                val target = GeoDistance.offset(
                    start,
                    activity.walkingSpeed / 10.0,
                    activity.bearing,
                )
                val spoofedLoc = Location("Spoofed").apply {
                    latitude = target.latitude
                    longitude = target.longitude
                    time = System.currentTimeMillis()
                    accuracy = 1.0f
                    bearing = activity.bearing
                }
                activity.handleLocation(spoofedLoc)
                activity.handler.postDelayed(this, 100L)
            }
        }
    }
}
