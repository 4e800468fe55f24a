package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng

/**
 * A LOC| report heard straight from the board while the Reticulum service is off (kind 0 over BLE,
 * 1 over USB): the node is placed on the map and the report logged.
 */
class BridgeNodeRunnable(
    private val activity: MainActivity,
    private val name: String,
    private val lat: Double,
    private val lng: Double,
    private val battery: Int,
    private val type: String,
    private val kind: Int,
) : Runnable {
    override fun run() {
        activity.updateNodeLocation(name, LatLng(lat, lng), battery, type)
        activity.logMessage("${if (kind == 0) "BLE" else "USB"}|LOC $name $lat,$lng ($type)", false)
    }
}
