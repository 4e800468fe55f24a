/*
 * Writes one bridge status line into the activity's status text: online for any nonzero isAdd,
 * offline for zero.
 */
package app.map

import com.example.mapfest2.MainActivity

/** Shows a node the bridge relay reported: its name, and whether it came (isAdd ≠ 0) or went. */
class UpdateNameRunnable(private val activity: MainActivity, private val name: String, private val isAdd: Int) : Runnable {
    override fun run() {
        activity.binding.statusText.text = if (isAdd != 0) "Bridge: $name online" else "Bridge: $name offline"
    }
}
