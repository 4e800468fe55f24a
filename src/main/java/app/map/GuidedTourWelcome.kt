/*
 * Has the assistant greet the user and plays the reply. Then it either recenters the map for a
 * returning user, or starts the guided tour and, after a pause, zooms out with StageCameraCallback
 * taking the next step. activity.isSpeaking is cleared on each path that ends here and set true
 * only when the tour animation takes over. Any failure other than cancellation falls back to a
 * fixed spoken greeting.
 */
package app.map

import android.widget.Toast
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

internal suspend fun guidedTourWelcome(
    hasWelcomed: Boolean,
    hasIntroduced: Boolean,
    hasSeenBefore: Boolean,
    finalName: String,
    activity: MainActivity,
    activeFestName: String,
    scanStages: Boolean,
    isSpeaking: Boolean
) {
    try {
        // Generate AI welcome via URSA
        val welcomePrompt = when {
            // hasWelcomed is checked first, so it wins even when the user was introduced or seen
            // before.
            hasWelcomed -> "Speak as URSA: Give an energetic 1-sentence intro to $finalName that we are starting a guided tour of $activeFestName with the latest mapped landmarks and stages."
            hasIntroduced || hasSeenBefore -> "Speak as URSA: Give a warm 1-sentence welcome back to $finalName at $activeFestName. Mention that the map is ready for exploration."
            else -> "Speak as URSA: Give a warm, energetic 1-sentence welcome to $finalName who just arrived at $activeFestName. Mention that we're about to start a guided tour of the grounds."
        }

        val userLoc = activity.lastLocation?.let { loc -> LatLng(loc.latitude, loc.longitude) }
        val accessMgr = activity.accessManager
        val reply = activity.geminiHelper.generateReply(welcomePrompt, userLoc, null, null, null, activeFestName, null, null, accessMgr
        )

        activity.launchWithFlags(reply)

        when {
            // Example: hasWelcomed false with hasSeenBefore true takes the recenter branch.
            // hasWelcomed true always reaches the tour, whatever the other flags.
            !hasWelcomed && (hasIntroduced || hasSeenBefore) -> {
                activity.runOnUiThread { activity.centerAndDrop() }
                activity.isSpeaking = false
            }
            else -> {
                activity.runOnUiThread { activity.startGuidedTour() }
                // Wait 5s for user to hear the welcome, then scan stages and launch
                delay(5000)

                // scanStages and isSpeaking are the values passed in, not re-read from the
                // activity after the delay.
                if (scanStages || isSpeaking) {
                    activity.isSpeaking = true

                    // Launch automated Guided Tour
                    Toast.makeText(activity, "Guided Tour: Initializing visual scan...", Toast.LENGTH_LONG).show()

                    val map = activity.googleMap ?: run {
                        activity.isSpeaking = false
                        // Without a map, the tour stops here with isSpeaking reset.
                        return
                    }

                    // Start overview animation
                    map.animateCamera(
                        CameraUpdateFactory.zoomTo(15.5f),
                        1000,
                        StageCameraCallback(map, activity, activeFestName)
                    )
                } else {
                    activity.isSpeaking = false
                }
            }
        }
    } catch (e: Exception) {
        // A cancelled welcome (the screen closed) says nothing.
        if (e is CancellationException) throw e
        activity.isSpeaking = false
        // The fallback greeting does not depend on the assistant, so it still plays when
        // generateReply itself failed.
        activity.ttsHelper.enqueue(
            0,
            text = "Welcome to $activeFestName, $finalName! Let's explore the grounds.",
            utteranceId = "AI_CHAT"
        )
    }
}
