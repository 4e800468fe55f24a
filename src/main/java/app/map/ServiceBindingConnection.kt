package app.map

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.example.mapfest2.MainActivity
import com.example.mapfest2.services.ReticulumService
import connection.ServiceClient
import connection.ServiceConnectedTask
import connection.ServiceDisconnectedTask

// mode 0 binds the Reticulum service to a MainActivity, any other mode forwards to a ServiceClient
class ServiceBindingConnection(
    private val owner: Any,
    private val mode: Int
) : ServiceConnection {

    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        when (mode) {
            0 -> {
                val binder = service as ReticulumService.ReticulumBinder
                val mainActivity = owner as MainActivity
                val reticulumService = binder.getService()
                mainActivity.reticulumService = reticulumService
                mainActivity.isRecording = true
                reticulumService?.setMessageListener(MainActivityAction(mainActivity, 12))
                reticulumService?.setStatusListener(MainActivityAction(mainActivity, 13))

                if (mainActivity.heltecSerialManager.isConnected) {
                    mainActivity.reticulumService?.addInterface(mainActivity.heltecSerialManager)
                }
                if (mainActivity.heltecBleManager.isConnected) {
                    mainActivity.reticulumService?.addInterface(mainActivity.heltecBleManager)
                }
                Log.d("MainActivity", "Reticulum Sidecar Bound")
            }
            else -> {
                val client = owner as ServiceClient
                client.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", className)
                client.handler().post(ServiceConnectedTask(this, service))
            }
        }
    }

    override fun onServiceDisconnected(arg0: ComponentName?) {
        when (mode) {
            0 -> {
                val mainActivity = owner as MainActivity
                mainActivity.reticulumService = null
                mainActivity.isRecording = false
            }
            else -> {
                val client = owner as ServiceClient
                client.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", arg0)
                client.handler().post(ServiceDisconnectedTask(this, 0))
            }
        }
    }
}
