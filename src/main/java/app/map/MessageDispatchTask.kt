/*
 * Carries one string to the main activity and acts on it according to id; being a Runnable, it can
 * be posted by callers, for example to the UI thread. Id 0 parses a command prefix: rally point,
 * point of interest, friend or session join. Ids 1 to 12 show the text as a status, toast, banner
 * or chat line, or reload a map. Any other id appends the text to the terminal transcript.
 */
package app.map

import android.os.VibrationEffect
import android.util.Log
import android.view.View
import android.widget.Toast
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import app.kml.GroupMember

class MessageDispatchTask(
    private val activity: MainActivity,
    private val msgText: String,
    private val id: Int
) : Runnable {

    /**
     * Secondary constructor that takes the text first and forwards to the primary constructor
     * unchanged.
     */
    constructor(msgText: String, activity: MainActivity, id: Int) : this(activity, msgText, id)

    override fun run() {
        when (id) {
            0 -> {
                // "rallypoint" must match exactly. The other commands are recognised by prefix in
                // this order, and unknown text does nothing.
                if (msgText == "rallypoint") {
                    activity.navigateToRallypoint()
                } else if (msgText.startsWith("poi_")) {
                    // substring(4) drops the "poi_" prefix, so "poi_42" gives the id "42", which
                    // is compared with the first element of each point pair.
                    val poiId = msgText.substring(4)
                    val stage = activity.mapController?.getPointList()?.find {
                        (it as Pair<*, *>).first == poiId
                    } as Pair<*, *>?
                    stage?.let {
                        activity.addTargetMarker(it.second as LatLng, it.first as String)
                    }
                } else if (msgText.startsWith("friend_")) {
                    // substring(7) drops "friend_". The search holds the member list's monitor,
                    // which keeps out any other code that synchronises on the same list.
                    val friendId = msgText.substring(7)
                    synchronized(activity.groupMembers) {
                        val member = activity.groupMembers.find {
                            (it as GroupMember).id == friendId
                        } as GroupMember?
                        member?.let {
                            val location = it.location
                            // A matching member with no known location is found but ignored, so no
                            // navigation starts.
                            if (location != null) {
                                activity.navigationTargetId = it.id
                                activity.startNavigationTo(location, it.name)
                            }
                        }
                    }
                } else if (msgText.startsWith("join_session_")) {
                    // substring(13) drops "join_session_", and a missing user name joins as
                    // "User".
                    val sessionId = msgText.substring(13)
                    activity.sessionManager.join(sessionId, activity.userName ?: "User", MapEventHandler2(activity, 0))
                }
            }
            1 -> {
                activity.postMessage("RNode Bridge Online (Radio Sats: $msgText)")
            }
            2 -> {
                Toast.makeText(activity, "New Mesh Member: $msgText", Toast.LENGTH_LONG).show()
                if (activity.ttsEnabled) activity.ttsHelper.enqueue(0, "New mesh member discovered: $msgText", "AI_CHAT")

                // vibrator may be null, and then only the toast and the optional speech happen.
                activity.vibrator?.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            }
            3 -> {
                Toast.makeText(activity, "🚨 SOS RECEIVED FROM $msgText! 🚨", Toast.LENGTH_LONG).show()
                if (activity.ttsEnabled) activity.ttsHelper.enqueue(0, "Emergency SOS received from $msgText", "AI_CHAT")
            }
            4 -> {
                // Ids 4, 5 and 8 write to views directly, so this task must run on the main
                // thread.
                activity.binding.statusText.text = msgText
            }
            5 -> {
                // Unlike id 8, this branch also makes the banner card visible.
                activity.binding.bannerText.text = "Navigating to $msgText"
                activity.binding.bannerCard.visibility = View.VISIBLE
            }
            6 -> {
                Toast.makeText(activity, msgText, Toast.LENGTH_LONG).show()
            }
            7 -> {
                activity.handleChatMessage(msgText)
            }
            8 -> {
                activity.binding.bannerText.text = "Navigating to $msgText"
            }
            9 -> {
                // Text without a pipe is dropped. With one, a "CHAT|" prefix goes to the chat
                // handler, and anything else, for example "POS|x", goes to the text handler with
                // true.
                if (msgText.contains("|")) {
                    if (msgText.startsWith("CHAT|")) {
                        activity.handleChatMessage(msgText)
                    } else {
                        activity.handleTextMessage(msgText, true)
                    }
                }
            }
            10 -> {
                activity.handleChatMessage(msgText)
            }
            11 -> {
                Log.d("MapUpdate", "Update complete for $msgText. Reloading map.")
                // Reloads with true as the second argument, unlike the false passed when a
                // festival is picked from the menu.
                activity.loadMap(msgText, true)
            }
            12 -> {
                activity.handleChatMessage(msgText)
            }
            else -> {
                // Each call appends to the stored transcript, so terminal output builds up, and the
                // scroll runnable is posted after the text is set.
                val greeting = activity.transcript + msgText
                // No separator is added, so callers supply their own newlines. For example, a
                // transcript of "> ls\n" plus the text "ok" is stored as "> ls\nok".
                activity.transcript = greeting

                activity.binding.terminal.outputText.setText(greeting)
                activity.binding.terminal.outputScroll.post(MainActivityTask(activity, 23))
            }
        }
    }
}
