/*
 * Fires a walk reminder for a favourite set. It shows a toast, vibrates, speaks the same text when
 * TTS is on, and updates the activity's status and location. It then sends a DataMap of the alert
 * to connected wearable nodes through a kind-2 CallbackDispatcher wrapping a TopicPublisher.
 */
package app.map

import android.os.VibrationEffect
import android.widget.Toast
import app.data.dao.SetTimeEntity
import com.example.mapfest2.MainActivity
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.Wearable

class WalkAlertRunnable(
    val favoriteSet: SetTimeEntity,
    val minutesUntil: Long,
    val walkMinutes: Double,
    val activity: MainActivity
) : Runnable {

    override fun run() {
        val stageName = favoriteSet.stageId
        val artist = favoriteSet.artistName
        // Truncated toward zero, so 7.9 minutes shows as 7m.
        val walkMin = walkMinutes.toInt()
        val minsLeft = minutesUntil
        val message = "Time to head to $stageName! $artist starts in ${minsLeft}m. Walk time: ${walkMin}m."
        
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        // The pattern waits 0 ms, vibrates 500 ms, pauses 200 ms and vibrates 500 ms. The repeat
        // index -1 plays it once. Nothing vibrates when vibrator is null.
        activity.vibrator?.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 500, 200, 500), -1))
        
        // Speak the same alert text when TTS is enabled
        if (activity.ttsEnabled) {
            activity.ttsHelper.enqueue(0, message, "AI_CHAT")
        }
        
        activity.statusText = "Walking to $artist @ $stageName"
        activity.sendLocationUpdate(activity.lastLocation)

        // Serialize the alert and hand it to the wearable callback once the task succeeds
        val payload = DataMap().apply {
            putString("artist", artist)
            putString("stage", stageName)
            // The Long minute count is narrowed to Int for the DataMap.
            putInt("mins", minsLeft.toInt())
            putLong("ts", System.currentTimeMillis())
        }.toByteArray()
        // Only success has a listener. A failed node lookup sends nothing.
        Wearable.getNodeClient(activity).connectedNodes
            .addOnSuccessListener(CallbackDispatcher(TopicPublisher(activity, payload, 2), 2))
    }
}
