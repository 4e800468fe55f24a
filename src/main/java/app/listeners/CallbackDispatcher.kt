package app.listeners

import android.content.Context
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task

// One class serving several callback interfaces; `kind` picks the behaviour
// of the callbacks that have more than one variant.
class CallbackDispatcher(@JvmField val kind: Int) :
    GoogleMap.OnMapClickListener,
    OnFailureListener {

    /**
     * Shared instances exist only for kinds 0 to 4; any other kind needs its own instance.
     */
    companion object {
        @JvmField val ZERO = CallbackDispatcher(0)
        @JvmField val ONE = CallbackDispatcher(1)
        @JvmField val TWO = CallbackDispatcher(2)
        @JvmField val THREE = CallbackDispatcher(3)
        @JvmField val FOUR = CallbackDispatcher(4)
    }

    // onResult, extract, then, translate: Firebase common, App Check and RTDB internals, not part of this app

    override fun onMapClick(latLng: LatLng) {}

    override fun onFailure(error: Exception) {
        // Only kind 7 logs the global-path message; every other kind, including 0 to 4, logs the
        // group message.
        when (kind) {
            7 -> Log.w("AppUpdateManager", "Global /app_update write: ${error.message}")
            else -> Log.w("AppUpdateManager", "Group app_update write error: ${error.message}")
        }
    }
}
