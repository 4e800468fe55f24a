/*
 * Runs one stop of a map tour scan. It asks the Gemini helper to describe the bitmap using the
 * prompt and the map data, shows the text as a tour stop on the UI thread, waits one second, and
 * then animates to the next area centre. The caller is suspended on the continuation, which is
 * resumed after the animation, or at once if anything fails. On failure the tour is also marked
 * completed. Resuming happens only while the continuation is active.
 */
package app.assistant

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

suspend fun tourScanTask(
    controller: MapTourController,
    bitmap: Bitmap,
    prompt: String,
    continuation: CancellableContinuation<Unit>,
    map: GoogleMap,
    areaCenters: List<LatLng>,
    index: Int,
    regionName: String?,
    userLocation: LatLng?,
    bounds: LatLngBounds,
    scanName: String
) {
    try {
        val desc = controller.geminiHelper.describeImages(
            bitmap,
            null,
            controller.mapHelper?.mapData,
            prompt
        )
        controller.activity.runOnUiThread {
            controller.activity.showTourStop(
                desc
            )
        }
        delay(1000)
        controller.activity.lifecycleScope.launch(Dispatchers.Main) {
            // The next stop is index + 1; for example, finishing index 0 moves to areaCenters[1].
            controller.animateToIndex(map, areaCenters, index + 1, regionName, userLocation, bounds, scanName)
            // This runs in a separately launched coroutine, so tourScanTask returns before the
            // caller is resumed.
            if (continuation.isActive) continuation.resume(Unit)
        }
    } catch (e: Exception) {
        Log.e("Assistant", "Tour Scan Fail", e)
        // A cancellation during the delay is caught here as well, so it too ends the tour.
        controller.activity.markTourCompleted()
        if (continuation.isActive) continuation.resume(Unit)
    }
}
