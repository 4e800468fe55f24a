package app.map

import android.view.View
import com.example.mapfest2.MainActivity

class LongClickListener(val activity: MainActivity, val action: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (action) {
            // A long press acts like tapping the chat button. Both branches consume the event.
            0 -> { activity.binding.chatPanel.chatButton.performClick(); return true }
            else -> { activity.showShopifySyncDialog(); return true }
        }
    }
}
