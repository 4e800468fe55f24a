/*
 * Runs one of a dozen small jobs as a Runnable, chosen by kind, so that callers can post UI,
 * Bluetooth and file-loading work to a handler or executor without a separate class for each. The
 * three untyped arguments are cast to whatever types the chosen kind expects. Several kinds read
 * and update state on MainActivity, such as its map, its traffic log and its prompt marker. The
 * two KMZ kinds parse on the calling thread and then post the result to the main handler, so their
 * callbacks run on the main thread.
 */
package app.map

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.assistant.BleManager
import app.assistant.BooleanClickListener
import app.assistant.DelegateRunnable
import app.assistant.FestivalMapHelper
import app.assistant.GeminiResponse
import app.assistant.GnssFix
import app.assistant.MapTourController
import app.assistant.AppUpdateInfo
import app.assistant.AppUpdateManager
import app.assistant.PollWaitCoroutine
import app.json.DialogBuilder
import app.kml.KmlFileData
import app.serialization.LazyInitializer
import kml.KmlLoader
import E.DispatchRunnable
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each kind casts first, second and third to its own types, so a kind paired with arguments of
 * other types throws ClassCastException when run; kind 11 ignores first.
 */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { // Write the frame to the connected serial and BLE devices, then schedule the next step
                val activity = first as MainActivity
                if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(second as ByteArray)
                if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(second as ByteArray)
                // The frame goes to every transport that is connected, possibly none, and the
                // third payload is always handed on 100 ms later as a DispatchRunnable of kind 2,
                // whatever the connection state.
                activity.handler.postDelayed(DispatchRunnable(2, activity, third as ByteArray), 100L)
            }
            1 -> { // Show the node position reported over the bridge
                val gnss = third as GnssFix
                val pos = LatLng(gnss.latitude, gnss.longitude)
                val activity = first as MainActivity
                val node = second as String

                // The "BRIDGE" tag and the fix's satellite count go to updateNodeLocation along
                // with the coordinates.
                activity.updateNodeLocation(node, pos, gnss.satellites, "BRIDGE")
            }
            2 -> { // Move the camera to the new position
                val activity = first as MainActivity
                // Camera moves are dropped while isListening is false.
                if (activity.isListening) {
                    val lat = second as Double
                    val lon = third as Double

                    val newPos = LatLng(lat, lon)

                    var isEDC = false
                    val festivalName = activity.festivalName
                    // The match ignores case, so any festival name containing "edc" or "EDC" takes
                    // the EDC zoom and bearing; a null name does not match.
                    if (festivalName?.contains("EDC", ignoreCase = true) == true) { isEDC = true }
                    // Zoom is 18.5 only when the festival is not EDC and the activity is not
                    // speaking; either condition gives the wider 16.3.
                    val zoom = if (!isEDC && !activity.isSpeaking) {
                        18.5f
                    } else {
                        16.3f
                    }

                    // The builder starts from the map's current camera, so tilt is kept; without a
                    // map it starts from a fresh position, and the animate call below then does
                    // nothing because googleMap is null.
                    val currentCamPos = CameraPosition.builder(
                        activity.googleMap?.cameraPosition ?: CameraPosition.fromLatLngZoom(
                            newPos,
                            zoom
                        )
                    )
                        .target(newPos)
                        .zoom(zoom)
                        .bearing(if (isEDC) 50f else activity.googleMap?.cameraPosition?.bearing ?: 0f)
                        .build()
                    activity.googleMap?.animateCamera(
                        CameraUpdateFactory.newCameraPosition(currentCamPos),
                        2000,
                        null
                    )
                }
            }
            3 -> { // Add a command entry to the packet log, newest first
                val activity = first as MainActivity
                val data = second as ByteArray
                val source = third as String

                synchronized(activity.trafficLog) {
                    val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
                    // An empty frame gives type code 0 and is logged as DATA(0x00) with size 0b
                    // and no payload part.
                    val typeCode = data.firstOrNull()?.toInt()?.and(0xFF) ?: 0

                    // The low nibble selects the operation name and the high nibble becomes a "P"
                    // prefix; for a first byte 0x23 the entry reads "P2:PWR(0x23)".
                    val command = typeCode and 0x0F
                    val instruction = typeCode shr 4

                    val opName = when (command) {
                        0x00 -> "DATA"
                        0x01 -> "FREQ"
                        0x02 -> "BW"
                        0x03 -> "PWR"
                        0x04 -> "SF"
                        0x05 -> "CR"
                        0x07 -> "DISP"
                        0x08 -> "DET"
                        0x09 -> "GNSS"
                        0x0D -> "SAVE"
                        else -> "K-$command"
                    }

                    val modifier = if (instruction != 0) "P$instruction:" else ""
                    // At most 11 payload bytes are shown, from indices 1 to 11, and "..." is added
                    // only when the frame is longer than 12 bytes; a 12-byte frame is shown in
                    // full.
                    val payloadHex = if (data.size > 1) {
                        " [" + data.slice(1 until minOf(data.size, 12)).joinToString("") { "%02x".format(it) } + (if (data.size > 12) "..." else "") + "]"
                    } else ""
                    // Sources naming BLE, RNode or Heltec, in any case, get the first tag; every
                    // other source gets the second.
                    val transportTag = if (source.contains("BLE", ignoreCase = true) ||
                        source.contains("RNode", ignoreCase = true) ||
                        source.contains("Heltec", ignoreCase = true)) "\uD83D\uDD35" else "\uD83D\uDD0C"

                    activity.trafficLog.add(0, "[$time] $transportTag [$source] $modifier$opName(0x${"%02x".format(typeCode)}) (${data.size}b)$payloadHex")
                    // New entries go to index 0, so removing index 50 drops the oldest entry once
                    // the list grows past 50.
                    if (activity.trafficLog.size > 50) activity.trafficLog.removeAt(50)
                }
            }
            4 -> { // Show a "Go to Marker" prompt above the given position
                val activity = first as MainActivity
                val currentMarker = activity.goToPromptMarker
                // The previous prompt is removed first, so repeated calls leave one prompt marker
                // on the map, not a stack of them.
                currentMarker?.remove()

                // The 200 by 100 icon is a translucent dark rounded box with two white lines of
                // text centred at x = 100.
                val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.parseColor("#CC000000")
                paint.style = Paint.Style.FILL
                canvas.drawRoundRect(RectF(0f, 0f, 200f, 100f), 20f, 20f, paint)

                paint.color = Color.WHITE
                paint.textSize = 24f
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText("Go to Marker", 100f, 40f, paint)
                canvas.drawText("Yes or No", 100f, 80f, paint)

                activity.goToPromptMarker = activity.googleMap?.addMarker(
                    MarkerOptions()
                        .position(second as LatLng)
                        .title("Go to Marker")
                        .snippet("${third as String}\nYes or No")
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.5f, 1.1f)
                        .zIndex(100f)
                )

                // If there is no map, addMarker is never called, goToPromptMarker becomes null and
                // no info window opens.
                activity.goToPromptMarker?.showInfoWindow()
            }
            5 -> { // Notify the listener about the downloaded file, then install it
                val manager = first as AppUpdateManager
                val apk = second as File
                // The listener is optional and is called before installation starts; if it is
                // null, only installApk runs.
                manager.downloadedCallback?.invoke(apk, third as AppUpdateInfo)
                manager.installApk(apk)
            }
            6 -> { // Ask whether to start the guided tour for the next section
                val mapTourController = first as MapTourController
                val activity = mapTourController.activity
                val builder = DialogBuilder(activity)

                val folderName = second as String
                val answer = third as CompletableDeferred<Boolean>
                builder.setTitle("Next Section: $folderName")
                builder.setMessage("Would you like to start the guided tour for the $folderName area?")
                // Both buttons complete the same CompletableDeferred through BooleanClickListener,
                // with 0 for Start Tour and 1 for Skip.
                builder.setPositiveButton("Start Tour", BooleanClickListener(answer, 0))
                builder.setNegativeButton("Skip", BooleanClickListener(answer, 1))
                // Because the dialog can't be cancelled, back presses and taps outside it don't
                // close it; only the two buttons do.
                builder.setCancelable(false)
                builder.show()
            }
            7 -> { // Show the response, then launch the follow-up work on the main thread
                val mapTourController = first as MapTourController
                val activity = mapTourController.activity
                val aiResponse = second as GeminiResponse
                // The response is passed on with isMeshBroadcast set to true before the follow-up
                // coroutine is launched.
                activity.launchWithFlags(aiResponse, isMeshBroadcast = true)
                val onDone = third as LazyInitializer
                // The coroutine runs in the activity's lifecycleScope on the main dispatcher, so
                // it is cancelled when that lifecycle is destroyed.
                activity.lifecycleScope.launch(Dispatchers.Main) { PollWaitCoroutine(mapTourController, onDone).run() }
            }
            8 -> { // Parse a KMZ file in the background and hand the result to the main thread
                val festivalMapHelper = first as FestivalMapHelper
                val file = second as File
                val onFinish = third as TocLoadCallback
                var kmlData: KmlFileData? = null
                try {
                    // On any failure, kmlData stays null and is still posted below, so the callback
                    // also runs for a failed load.
                    kmlData = KmlLoader.parseKmz(FileInputStream(file))
                } catch (e: Exception) {
                    Log.e("KmlLoader", "Error opening KMZ file: ${file.absolutePath}", e)
                }
                // File loads post DelegateRunnable kind 1, while asset loads in kind 9 post kind
                // 0; that kind number is the only difference in what the two paths post.
                festivalMapHelper.mainHandler.post(DelegateRunnable(festivalMapHelper, kmlData, onFinish, 1))
            }
            9 -> { // Parse a bundled KMZ asset in the background
                val festivalMapHelper = first as FestivalMapHelper

                val activity = festivalMapHelper.activity
                val assetName = second as String
                var kmlData: KmlFileData? = null
                try {
                    // The asset name is resolved from the activity's bundled assets rather than
                    // the file system.
                    val inputStream = activity.assets.open(assetName)
                    kmlData = KmlLoader.parseKmz(inputStream)
                } catch (e: Exception) {
                    // As in kind 8, a failed open or parse leaves kmlData null, and the callback
                    // is still posted with that null.
                    Log.e("KmlLoader", "Error opening KMZ asset: $assetName", e)
                }
                val onFinish = third as TocLoadCallback

                // After data is ready, post it to the main thread
                festivalMapHelper.mainHandler.post(DelegateRunnable(festivalMapHelper, kmlData, onFinish, 0))
            }
            10 -> { // Reconnect to the device unless it is already connected or being connected
                val bleManager = first as BleManager
                val name = second as String
                // The name is the key for both the live sessions and the pending set, so a
                // reconnect is skipped if either one already holds it.
                if (!bleManager.gattSessions.containsKey(name) && !bleManager.connectingAddresses.contains(name)) {
                    Log.d("HeltecBle", "Attempting auto-reconnect to $name...")
                    // The name is marked as connecting before connect is called, so another run of
                    // this kind for the same name is skipped until that mark is cleared.
                    bleManager.connectingAddresses.add(name)
                    bleManager.connect(third as BluetoothDevice)
                }
            }
            11 -> { // Enable notifications on the specified characteristic
                val gatt = second as BluetoothGatt
                // The characteristic arrives wrapped in a Ref.ObjectRef, and its current element
                // is read when this kind runs, not when it was posted.
                val char = (third as Ref.ObjectRef<BluetoothGattCharacteristic>).element

                // 1. Enable local notification routing
                val notificationSet = gatt.setCharacteristicNotification(char, true)
                Log.d("HeltecBle", "setCharacteristicNotification success: $notificationSet")

                // The client configuration descriptor is looked up by the UUID held in
                // BleManager.CLIENT_CONFIG_DESCRIPTOR.
                val descriptor = char.getDescriptor(BleManager.CLIENT_CONFIG_DESCRIPTOR)
                if (descriptor != null) {
                    // Determine if it is an ACK-required Indication (0x20) or a simple Notification (0x10)
                    val valueToSet = if ((char.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    } else {
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    }
                    // Write to the IoT Device to start sending data
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33 and later the value goes straight into writeDescriptor; older
                        // releases need it stored on the descriptor first and then written with
                        // the one-argument call.
                        gatt.writeDescriptor(descriptor, valueToSet)
                    } else {
                        @Suppress("DEPRECATION")
                        descriptor.value = valueToSet
                        @Suppress("DEPRECATION")
                        gatt.writeDescriptor(descriptor)
                    }
                } else {
                    // Without the descriptor only local notification routing is enabled, and no
                    // write is sent to the device.
                    Log.w("HeltecBle", "CCCD descriptor not found on characteristic ${char.uuid}")
                }
            }
            // kinds 12, 13 and others: fragment transition effects and EmojiCompat font loading, not part of this app
        }
    }
}
