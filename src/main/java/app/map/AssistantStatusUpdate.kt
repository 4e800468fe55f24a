package app.map

import android.view.View
import com.example.mapfest2.MainActivity

/** Shows the guide's status line; [busy] also shows the loading overlay while the guide works. */
class AssistantStatusUpdate(private val activity: MainActivity, private val status: String, private val busy: Boolean) : Runnable {
    override fun run() {
        activity.binding.loadingText.text = status
        activity.binding.loadingOverlay.visibility = if (busy) View.VISIBLE else View.GONE
    }
}
