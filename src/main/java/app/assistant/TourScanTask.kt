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

/**
 * Describes the bitmap, shows the result, then advances the tour to index + 1. Both success and
 * failure resume the continuation, so the awaiting caller is never left suspended.
 */
suspend fun tourScanTask(
    controller: MapTourController,
    bitmap: Bitmap,
    title: String,
    continuation: CancellableContinuation<Unit>,
    map: GoogleMap,
    points: List<LatLng>,
    index: Int,
    label: String?,
    center: LatLng?,
    bounds: LatLngBounds,
    subtitle: String
) {
    try {
        val desc = controller.geminiHelper.describeImages(
            bitmap,
            null,
            controller.focusMarker?.mapData,
            title
        )
        controller.animateToMarker.runOnUiThread {
            controller.animateToMarker.showTourStop(
                desc
            )
        }
        // Holds the description on screen for one second before moving on.
        delay(1000)
        controller.animateToMarker.lifecycleScope.launch(Dispatchers.Main) {
            controller.animateToIndex(map, points, index + 1, label, center, bounds, subtitle)
            // The isActive check avoids resuming a cancelled or already-resumed continuation,
            // which would throw.
            if (continuation.isActive) continuation.resume(Unit)
        }
    } catch (e: Exception) {
        Log.e("Assistant", "Tour Scan Fail", e)
        controller.animateToMarker.markTourCompleted()
        if (continuation.isActive) continuation.resume(Unit)
    }
}
