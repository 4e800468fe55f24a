/*
 * Asks host.geminiHelper for a reply to the prompt, with optional location, current map data and
 * region name, then posts a TaskRunnable carrying the reply and onDone to the UI thread.
 */
package app.assistant

import app.map.TaskRunnable
import app.serialization.LazyInitializer
import com.google.android.gms.maps.model.LatLng

internal class ScanMapCoroutine(private val host: MapTourController, private val prompt: String, private val location: LatLng?, private val regionName: String?, private val onDone: LazyInitializer) {

    suspend fun run() {
        // A null mapHelper sends null map data.
        val msg = host.geminiHelper.generateReply(prompt, location, host.mapHelper?.mapData, null, null, regionName, null, null)
        host.activity.runOnUiThread(TaskRunnable(host, msg, onDone, 7))
    }
}
