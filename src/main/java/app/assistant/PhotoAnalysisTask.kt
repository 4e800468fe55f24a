/*
 * Sends the photo, the prompt and the map data to describeImages and posts the reply on the UI
 * thread as a MapUpdateTask. On any exception it ends a full tour first, then hands the exception
 * to DispatchRunnable on the UI thread.
 */
package app.assistant

import E.DispatchRunnable
import android.graphics.Bitmap
import app.map.MapUpdateTask

suspend fun photoAnalysisTask(
    controller: MapTourController,
    photo: Bitmap,
    prompt: String,
    isFullTour: Boolean
) {
    try {
        val aiResponse = controller.geminiHelper.describeImages(
            photo, null, controller.mapHelper?.mapData, prompt
        )
        controller.activity.runOnUiThread(
            MapUpdateTask(isFullTour, controller, aiResponse)
        )
    } catch (e: Exception) {
        // Ends the tour before reporting the error when isFullTour is set.
        if (isFullTour) {
            controller.activity.markTourCompleted()
        }
        controller.activity.runOnUiThread(DispatchRunnable(6, controller, e))
    }
}
