/*
 * Answers a chat question in one of two ways: with withMapVue it asks the map for a snapshot and
 * hands the rest to SnapshotCallback, otherwise it streams an answer built from the activity's
 * location, map data, festival, histories and group members. Streamed pieces are collected into
 * two shared Ref holders. After the stream ends, leftover label text may be spoken, and the full
 * answer is appended to a history capped at 20 entries and passed to launchWithFlags. Failures
 * other than cancellation add a lost-signal line to the transcript and reset the UI.
 */
package app.map

import app.assistant.GeminiResponse
import app.assistant.StreamGuruAnswer
import android.util.Log
import app.listeners.SnapshotCallback
import app.schedule.FestivalRegistry
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow

internal suspend fun guruChatTask(mainActivity: MainActivity, withMapVue: Boolean, question: String) {
        try {
            val location = mainActivity.lastLocation
            // Null when no fix is known yet; it is passed on as-is to both the snapshot path and
            // the stream.
            val lastLatLng: LatLng? = location?.let { loc -> LatLng(loc.latitude, loc.longitude) }
            if (withMapVue) {
                // If googleMap is null no snapshot is taken, yet the function still returns here,
                // so no answer is produced.
                mainActivity.googleMap?.snapshot(SnapshotCallback(mainActivity, lastLatLng, question, 1))
                return
            }
            // Copied under the list's own lock so the stream works on a fixed list while other
            // code edits groupMembers.
            val currentMembers = synchronized(mainActivity.groupMembers) {
                mainActivity.groupMembers.toList()
            }
            // Both are filled by the collector while the answer streams in
            val aiResponseText = Ref.ObjectRef<String>()
            aiResponseText.element = ""
            val liveLabel = Ref.ObjectRef<String>()
            liveLabel.element = ""

            // Posted to the UI thread and not awaited; it runs before or alongside the stream.
            mainActivity.runOnUiThread(MainActivityTask(mainActivity, 21))

            val geminiHelper = mainActivity.geminiHelper
            val mapData = mainActivity.mapController?.mapData
            val activeFestival = FestivalRegistry.findFestival(mainActivity.festivalName)
            // Both histories are copied now, so entries added later, including the assistant line
            // below, do not reach this request.
            val historySnapshot = mainActivity.history.toList()
            val locationHistorySnapshot = mainActivity.locationHistory.toList()
            val localName = mainActivity.festivalName
            // The flow is cold: StreamGuruAnswer only runs when collect is called below, on this
            // coroutine.
            val answerStream = flow<Any?> {
                StreamGuruAnswer(
                    mainActivity.accessManager,
                    localName,
                    geminiHelper,
                    lastLatLng,
                    mapData,
                    activeFestival,
                    historySnapshot,
                    locationHistorySnapshot,
                    currentMembers,
                    mainActivity.lastTranscript,
                    mainActivity.lastIntent,
                    mainActivity.savedLatLng,
                    mainActivity.deviceName,
                    FestivalRegistry.describeSchedule(localName),
                    question
                ).emit(this)
            }

            // Suspends until the stream completes or throws; an exception goes to the catch with
            // history left untouched.
            answerStream.collect(SentenceStreamCollector(aiResponseText, liveLabel, mainActivity, 0))

            // Only the text still in liveLabel after the stream ends is queued here, tagged
            // "LAST_SEGMENT"; whitespace-only or markup-only leftovers fail one of the two checks
            // and are dropped.
            if (mainActivity.ttsEnabled && liveLabel.element.trim().isNotEmpty()) {
                val clean = MainActivity.stripMarkup(liveLabel.element)
                if (clean.isNotEmpty()) {
                    mainActivity.ttsHelper.enqueue(1, clean, "LAST_SEGMENT")
                }
            }

            val history = mainActivity.history
            history.add("Assistant: ${MainActivity.stripMarkup(aiResponseText.element)}")
            // Keeps at most 20 entries: adding the 21st gives size 21, removeAt(0) drops the
            // oldest, leaving 20. This edits the live list, not historySnapshot.
            if (history.size > 20) history.removeAt(0)

            // Receives the raw text with markup, unlike the stripped history entry.
            mainActivity.launchWithFlags(GeminiResponse(aiResponseText.element), streamed = true)
        } catch (e: Exception) {
            // A cancelled chat stops here; only a failed one reports the lost signal.
            if (e is CancellationException) throw e
            Log.e("Assistant", "Stream Error: ${e.message}")
            // The transcript line is added even if part of the answer had already streamed.
            mainActivity.transcript = mainActivity.transcript + "\nAssistant: [Signal Lost]"
            mainActivity.runOnUiThread(MainActivityTask(mainActivity, 22))
            mainActivity.runOnUiThread { mainActivity.uiManager.showThinking(false) }
        }
    }
