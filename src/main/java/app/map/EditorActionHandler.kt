package app.map

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.example.mapfest2.MainActivity
import com.google.android.material.button.MaterialButton

/**
 * Action 0 targets the assistant panel's send button. Any other value targets the floating chat's
 * button.
 */
class EditorActionHandler(val activity: MainActivity, val action: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (action) {
            0 -> {
                // Send, Done or an Enter key event all submit. The event is null for plain IME
                // actions. Returning true consumes the event, and false leaves default handling in
                // place.
                // An Enter key's release is only consumed, so one press submits once.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event?.action != KeyEvent.ACTION_UP) with(activity) { binding.assistantPanel.btnSend.performClick() }
                    true
                } else false
            }
            else -> {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event?.action != KeyEvent.ACTION_UP) with(activity) { (binding.floatingChat.btnSend as MaterialButton).performClick() }
                    true
                } else false
            }
        }
    }
}
