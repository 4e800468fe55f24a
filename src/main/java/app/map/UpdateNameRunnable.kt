package app.map

import com.example.mapfest2.MainActivity

/** A node that the bridge board relays (name and its signal value): shown in the status line. */
class UpdateNameRunnable(private val activity: MainActivity, private val name: String, private val value: Int) : Runnable {
    override fun run() {
        activity.postMessage("Bridge relay: $name ($value)")
    }
}
