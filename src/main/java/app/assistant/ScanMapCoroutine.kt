package app.assistant

import app.map.TaskRunnable
import app.serialization.LazyInitializer
import com.google.android.gms.maps.model.LatLng

internal class ScanMapCoroutine(private val host: MapTourController, private val name: String, private val location: LatLng?, private val description: String?, private val onDone: LazyInitializer) {

    suspend fun run() {
        val msg = host.geminiHelper.generateReply(name, location, host.mapHelper?.mapData, null, null, description, null, null)
        host.activity.runOnUiThread(TaskRunnable(host, msg, onDone, 7))
    }
}
