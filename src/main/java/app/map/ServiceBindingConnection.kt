/*
 * Tracks the Reticulum service binding for a MainActivity. On connect it stores the service, marks
 * it bound, installs message and status listeners, and adds the Heltec serial and BLE links that
 * are already connected. On disconnect it clears both fields; any mode other than 0 does nothing
 * in either callback.
 */
package app.map

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.example.mapfest2.MainActivity
import com.example.mapfest2.services.ReticulumService

// mode 0 binds the Reticulum service to a MainActivity
class ServiceBindingConnection(
    private val owner: Any,
    private val mode: Int
) : ServiceConnection {

    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        when (mode) {
            0 -> {
                val binder = service as ReticulumService.ReticulumBinder
                // owner is typed Any, so an owner that is not a MainActivity throws
                // ClassCastException here in mode 0.
                val mainActivity = owner as MainActivity
                val reticulumService = binder.getService()
                mainActivity.reticulumService = reticulumService
                // Set even if getService returned null; the lines below use ?. for that case.
                mainActivity.isReticulumBound = true
                reticulumService?.messageListener = MainActivityAction(mainActivity, 12)
                reticulumService?.statusListener = MainActivityAction(mainActivity, 13)

                // Links that connect later must be added elsewhere, as HeltecPairClickListener
                // does for serial when isReticulumBound is true.
                if (mainActivity.heltecSerialManager.isConnected()) {
                    mainActivity.reticulumService?.addInterface(mainActivity.heltecSerialManager)
                }
                if (mainActivity.heltecBleManager.isConnected()) {
                    mainActivity.reticulumService?.addInterface(mainActivity.heltecBleManager)
                }
                Log.d("MainActivity", "Reticulum Sidecar Bound")
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (mode) {
            0 -> {
                val mainActivity = owner as MainActivity
                mainActivity.reticulumService = null
                // With the flag false, HeltecPairClickListener stops adding interfaces to the lost
                // service.
                mainActivity.isReticulumBound = false
            }
        }
    }
}
