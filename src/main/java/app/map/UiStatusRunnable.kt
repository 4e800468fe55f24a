/*
 * Toasts the activity's current group id, worded as a rejoin when kind is 1 and as a join
 * otherwise.
 */
package app.map

import android.widget.Toast
import com.example.mapfest2.MainActivity

/** Tells the user which group a join selected: kind 1 after a rejoin, any other kind after a join by code. */
class UiStatusRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        // groupId is read when run executes, not when the runnable is created.
        val text = if (kind == 1) "Rejoined group ${activity.groupId}" else "Joined group ${activity.groupId}"
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
