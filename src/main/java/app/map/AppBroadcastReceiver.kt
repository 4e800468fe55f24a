/*
 * Routes each broadcast to one handler, picked by kind when the receiver is built, and casts
 * target to the type that handler needs. Kind 0 posts chat text and parsed location fields to the
 * activity on the UI thread. Kind 1 checks an update-publish intent, writes the update record to
 * the update reference and to the group node if there is one, and starts a download if the version
 * is newer than the installed one. Kind 2 opens a USB device once permission is granted. Any other
 * kind calls onBroadcast. If target has the wrong type for the kind, the cast throws
 * ClassCastException.
 */
package app.map

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import app.assistant.AppUpdateInfo
import app.assistant.AppUpdateManager
import app.assistant.HeltecSerialManager
import app.assistant.UpdatePublishedListener
import app.receivers.BroadcastCallback
import com.example.mapfest2.MainActivity

/**
 * A [BroadcastReceiver] shared by several components; [kind] selects how a broadcast is handled.
 *
 * @param target The object that receives the event ([MainActivity], [AppUpdateManager], [HeltecSerialManager]
 *   or [BroadcastCallback]).
 * @param kind The handling to use:
 *   - `0`: chat text (`CHAT` extra) and location beacons (`LOC` extra) for [MainActivity].
 *   - `1`: requests to publish an app update for [AppUpdateManager].
 *   - `2`: USB permission results for [HeltecSerialManager].
 *   - otherwise: forwards the broadcast to [BroadcastCallback].
 */
class AppBroadcastReceiver(
    val target: Any,
    val kind: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    when (kind) {
        0 -> {
            // CHAT and LOC are read separately, so one intent that carries both triggers two
            // UI-thread posts.
            intent?.getStringExtra("CHAT")?.let { chat ->
                val activity = target as MainActivity
                activity.runOnUiThread {
                    activity.handleMeshtasticChat(chat)
                }
            }
            // Reads index 1 as latitude, 2 as longitude, 3 as name, 4 as level and 6 as message;
            // index 0 is not read. "X|52.1|4.3" gives name "Heltec", level 8 and message "BEACON",
            // and fewer than three fields drop the beacon.
            intent?.getStringExtra("LOC")?.split("|")?.let { parts ->
                if (parts.size >= 3) {
                    // A coordinate that cannot be parsed becomes 0.0, and the beacon is still
                    // delivered.
                    val latitude = parts[1].toDoubleOrNull() ?: 0.0
                    val longitude = parts[2].toDoubleOrNull() ?: 0.0
                    val name = parts.getOrNull(3) ?: "Heltec"
                    val level = parts.getOrNull(4)?.toIntOrNull() ?: 8
                    val message = parts.getOrNull(6)?.trim() ?: "BEACON"
                    val activity = target as MainActivity
                    activity.runOnUiThread {
                        activity.processMeshtasticIncomingLocation(latitude, longitude, name, level, message)
                    }
                }
            }
        }
        1 -> {
            if (intent == null || intent.action != "com.example.mapfest2.PUBLISH_UPDATE") return
            // The code may arrive as a Long or an Int extra. Bundle returns the default for a type
            // mismatch, so an Int makes getLongExtra give 0, and the Int read is used instead.
            val versionCode: Long = if (intent.hasExtra("versionCode")) {
                var longExtra: Long = intent.getLongExtra("versionCode", 0L)
                if (longExtra == 0L) longExtra = intent.getIntExtra("versionCode", 0).toLong()
                longExtra
            } else 0L
            // With code 42 and no name, versionName becomes "1.0.42".
            val versionName = intent.getStringExtra("versionName") ?: "1.0.$versionCode"
            val downloadUrl = intent.getStringExtra("downloadUrl") ?: ""
            val releaseNotes = intent.getStringExtra("releaseNotes") ?: "Automated update via CLI"
            val sha256 = intent.getStringExtra("sha256") ?: ""
            // Both a positive code and a non-blank URL are required; otherwise the intent is only
            // logged.
            if (versionCode > 0L && downloadUrl.isNotBlank()) {
                Log.i("AppUpdateManager", "Received broadcast to publish update: v$versionName (code $versionCode) -> $downloadUrl")
                val currentTimeMillis = System.currentTimeMillis()
                val updateInfo = AppUpdateInfo(versionCode, versionName, downloadUrl, releaseNotes, 0L, currentTimeMillis, sha256)
                val manager = target as AppUpdateManager
                // publishedAt comes from a second clock read, so it can differ slightly from the
                // time stored in updateInfo.
                val updateData = mapOf<String, Any>("versionCode" to versionCode, "versionName" to versionName, "downloadUrl" to downloadUrl, "releaseNotes" to releaseNotes, "sha256" to sha256, "publishedAt" to System.currentTimeMillis())
                manager.reference.setValue(updateData).addOnSuccessListener {
                    UpdatePublishedListener(versionName, versionCode, manager).invoke(it)
                }.addOnFailureListener { ex ->
                    MainActivity.appContext?.let {
                        Toast.makeText(it, "Failed to publish update: ${ex.message}", Toast.LENGTH_LONG).show()
                    }
                }
                val groupId = manager.groupId
                if (groupId != null) {
                    // The same map is also written under groups/<groupId>/app_update; the result
                    // of this write is only logged.
                    manager.rootReference.child("groups").child(groupId).child("app_update").setValue(updateData).addOnSuccessListener { Log.d("AppUpdateManager", "App update broadcast published to group $groupId successfully") }.addOnFailureListener { ex -> Log.e("AppUpdateManager", "Failed to publish app update to group", ex) }
                }
                // The download decision does not wait for either write. Code 12 against installed
                // 11 shows the dialog and downloads; code 11 does nothing.
                val localVersionCode: Long = manager.getInstalledVersionCode()
                if (versionCode > localVersionCode) {
                    Log.i("AppUpdateManager", "Broadcast triggered auto-download: code $versionCode > local $localVersionCode")
                    // The dialog is posted to the main thread, while startDownload is called right
                    // away on the receiving thread.
                    manager.mainHandler.post {
                        manager.showUpdateDialog(updateInfo)
                    }
                    manager.startDownload(updateInfo)
                }
            } else Log.w("AppUpdateManager", "Invalid broadcast parameters: code=$versionCode, url=$downloadUrl")
        }
        2 -> {
            // These casts throw if the context or the intent is null.
            context as Context
            intent as Intent
            val serialManager = target as HeltecSerialManager
            if ("com.example.mapfest2.USB_PERMISSION" == intent.action) {
                // Locking the receiver makes permission results handled by this instance run one
                // at a time.
                synchronized(this) {
                    // API 33 and above use the type-safe overload; older releases use the
                    // deprecated untyped read.
                    val usbDevice: UsbDevice? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("device", UsbDevice::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra("device")
                    }
                    // A missing grant flag counts as denied. A grant that comes with no device
                    // does nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        usbDevice?.let { device -> serialManager.openDevice(device) }
                    } else Log.d("HeltecSerial", "Permission denied for device $usbDevice")
                }
            }
        }
        else -> (target as BroadcastCallback).onBroadcast()
    }
    }
}
