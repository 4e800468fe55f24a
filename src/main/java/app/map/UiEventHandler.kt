/*
 * Dispatches a three-argument callback by its kind code, casting the untyped arguments and posting
 * the matching work to the UI thread. Kind 0 delivers a friend update, 1 a message, 2 a name
 * change, and any other value download progress.
 */
package app.map

import android.widget.Toast
import app.kml.GroupMember
import com.example.mapfest2.MainActivity

class UiEventHandler(private val activity: MainActivity, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val members = first as List<GroupMember>
                val message = second as String
                val showAlert = third as Boolean
                activity.runOnUiThread(FriendUpdateTask(activity, message, showAlert, members))
            }
            1 -> {
                val success = first as Boolean
                val message = second as String
                val sparks = third as Long
                activity.runOnUiThread(MessageDispatchTask(activity, message, 6))
            }
            2 -> {
                val nodeId = first as String
                val name = second as String
                val isAdd = third as Int
                activity.runOnUiThread(UpdateNameRunnable(activity, name, isAdd))
            }
            // Download progress: a toast at every 25 percent
            else -> {
                val percent = first as Int
                val elapsed = second as Long
                val timestamp = third as Long
                // Only exact multiples show a toast, so a progress report that jumps past 25 or 50
                // shows none for that step.
                if (percent % 25 == 0) {
                    Toast.makeText(activity, "Downloading update: $percent%", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
