package E

import app.assistant.BleScanCallback
import app.assistant.GeminiResponse
import app.assistant.MapTourController
import com.example.mapfest2.MainActivity
import com.example.mapfest2.R
import g.ProfileInstallRunnable
import g.ReleasingExecutor
import q0.HandlerFactory

import android.app.job.JobParameters
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.card.MaterialCardView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.ai.type.AudioThreadFactory
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult

import java.util.Random

/**
* Runnable that performs one of several small tasks, chosen by taskId, on target and payload.
*/


class DispatchRunnable(
val taskId: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
// Each branch casts target and payload to fixed types, so a mismatched pair for a taskId throws
// ClassCastException.
when(taskId) {
    0 -> (target as AppUpdateInfo).applyTypeface(payload as Typeface)
    1 -> (target as MainActivity).locationListener?.onLocationChanged(payload as Location)

    // Sends the bytes over every transport that is currently connected
    2 -> {
       val activity = target as MainActivity
       val bytes = payload as ByteArray
            // The two checks are independent, so with both links up the same bytes are written
            // twice.
            if (activity.heltecSerialManager.isConnected()) activity.heltecSerialManager.write(bytes)
            if (activity.heltecBleManager.isConnected()) activity.heltecBleManager.send(bytes)
    }
    // Centers the card horizontally above the point
    3 -> {
        val m = MainActivity.NO_FLAGS
        val card = target as MaterialCardView
        val offset = payload as Point
        // For a card 200 wide at point x 500, x becomes 400; y puts the card's bottom edge 80 px
        // above the point.
        card.x = (offset.x - card.width / 2).toFloat()
        card.y = (offset.y - card.height - 80).toFloat()
    }
    4 -> {
      // A null or false value both count as offline, because only an exact true passes.
      val isConnected = (payload as DataSnapshot).getValue(Boolean::class.java) == true
      val activity = target as MainActivity
            val statusMessage = if (isConnected) {
                if (activity.groupId != null) activity.getString(R.string.msg_network_connected)
                else activity.getString(R.string.msg_network_online)
            } else {
                "Offline"
            }
        val m = MainActivity.NO_FLAGS
        activity.postMessage(statusMessage)
    }
    5 -> {
        Toast.makeText((target as MapTourController).animateToMarker, "AI Map Scan: Extracting texture data from ${(payload as List<*>).size} maps...", Toast.LENGTH_LONG).show()
    }
    6 ->  (target as MapTourController).listener.invoke(GeminiResponse("The Guru's vision is blurry right now. [Error: ${(payload as Exception).message}]"))
    7 -> {
        val scanner = target as BluetoothLeScanner
        val callback = payload as BleScanCallback
        // Any exception from stopScan is swallowed, so this branch never throws.
        try { scanner.stopScan(callback) } catch (e: Exception) {}
    }

    8 -> {
        val unused = JobInfoSchedulerService.a
        (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
    }
    9 -> AudioThreadFactory.a(target as AudioThreadFactory, payload as Runnable)
    10 -> {
        val source = payload as TaskCompletionSource<Any>
        DebugAppCheckProvider.d(target as FirebaseApp, source)
    }
    11 -> DefaultFirebaseAppCheck.b(target as DefaultFirebaseAppCheck, payload as AppCheckToken)
    12 -> {
        val source = payload as TaskCompletionSource<Any>
        DefaultFirebaseAppCheck.g(target as DefaultFirebaseAppCheck, source)
    }
    13 -> AndroidAppCheckTokenProvider.f(target as TokenProvider.TokenChangeListener, payload as AppCheckTokenResult)
    14 -> AndroidAuthTokenProvider.c(target as TokenProvider.TokenChangeListener, payload as InternalTokenResult)
    15 -> {
        val task = payload as Runnable
        val executor = target as ReleasingExecutor
        try {
            task.run()
        } finally {
            executor.release()
        }
    }
    // Schedules the profile install on the main looper after a randomized delay
    16 -> {
        // On API 28 and above the handler comes from HandlerFactory.createAsync; older versions
        // fall back to a plain main-looper Handler.
        val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HandlerFactory.createAsync(Looper.getMainLooper())
        } else {
            Handler(Looper.getMainLooper())
        }
        // Math.max(1000, 1) is always 1000, so random falls in 0..999 and the delay is 5000 to
        // 5999 ms. For example, a draw of 250 gives a 5250 ms delay.
        val random = Random().nextInt(Math.max(1000, 1))
        val delay = (random + 5000).toLong()
        handler.postDelayed(ProfileInstallRunnable(payload as Context, 1), delay)
    }
    else -> {
        // Any taskId not listed lands here, with target and payload swapped relative to case 15:
        // target is the Runnable and payload the executor.
        val task = target as Runnable
        val executor = payload as ReleasingExecutor
        // The executor is released even when the task throws, and the exception still propagates.
        try {
            task.run()
        } finally {
            executor.release()
        }
    }
}
        }
    }
