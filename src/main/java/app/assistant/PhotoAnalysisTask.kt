package app.assistant

import E.DispatchRunnable
import android.graphics.Bitmap
import app.map.MapUpdateTask

suspend fun photoAnalysisTask(
    controller: MapTourController,
    photo: Bitmap,
    festivalName: String,
    hideProgress: Boolean
) {
    // Any exception from describeImages or from posting the result goes to DispatchRunnable.
    try {
        val aiResponse = controller.geminiHelper.describeImages(
            photo, null, controller.mapHelper?.mapData, festivalName
        )
        controller.activity.runOnUiThread(
            MapUpdateTask(hideProgress, controller, aiResponse)
        )
    } catch (e: Exception) {
        // Ends the tour before reporting the error when hideProgress is set.
        if (hideProgress) {
            controller.activity.markTourCompleted()
        }
        controller.activity.runOnUiThread(DispatchRunnable(6, controller, e))
    }
}
