package app.map

import android.widget.Toast
import app.kml.GroupMember
import com.example.mapfest2.MainActivity

/**
 * kind decides how the three untyped arguments are cast. An argument of another type throws
 * ClassCastException.
 */
class UiEventHandler(private val activity: MainActivity, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1NodeId: Any?, p2NodeName: Any?, p3IsAdd: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val p1 = p1NodeId as List<GroupMember>
                val p2 = p2NodeName as String
                val p3 = p3IsAdd as Boolean
                activity.runOnUiThread(FriendUpdateTask(activity, p2, p3, p1))
            }
            1 -> {
                val p1 = p1NodeId as Boolean
                val p2 = p2NodeName as String
                val p3 = p3IsAdd as Long
                activity.runOnUiThread(MessageDispatchTask(activity, p2, 6))
            }
            2 -> {
                val p1 = p1NodeId as String
                val p2 = p2NodeName as String
                val p3 = p3IsAdd as Int
                activity.runOnUiThread(UpdateNameRunnable(activity, p2, p3))
            }
            // Download progress: a toast at every 25 percent
            else -> {
                val percent = p1NodeId as Int
                val p2 = p2NodeName as Long
                val p3 = p3IsAdd as Long
                // Only exact multiples toast: 0, 25, 50, 75, 100. If no callback lands on 50, no
                // toast is shown for it.
                if (percent % 25 == 0) {
                    Toast.makeText(activity, "Downloading update: $percent%", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
