/*
 * Turns one assistant reply into map markers, chat text, navigation and queued speech. The reply
 * is scanned for inline marker tags and for GeoJSON, either fenced or bare; utility points are
 * renamed after their nearest stage, and all points go to mapController. The text with tags and
 * JSON stripped is added to history and the transcript. NAV, SELECT and MOVE tags then drive the
 * camera and navigation, and each sentence is queued on ttsHelper with a prefix that may carry a
 * map position.
 */
package app.map

import android.util.Log
import app.assistant.GeminiResponse
import app.geo.GeoDistance
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * silent keeps the reply out of the transcript and speech, disableAutoNav skips the NAV and SELECT
 * handling, and queueAfterCurrent makes even the first sentence queue behind pending speech.
 */
suspend fun MainActivity.handleAssistantResponse(
    source: GeminiResponse,
    silent: Boolean = false,
    disableAutoNav: Boolean = false,
    queueAfterCurrent: Boolean = false
) {
    // Responses are handled one at a time
    val lock = getResponseLock().also { it.lock() }
    // The finally block releases the lock on every exit, including the early return on an empty
    // reply.
    try {
        if (transcript.endsWith("\nAssistant: [Thinking...]")) {
            transcript = transcript.removeSuffix("\nAssistant: [Thinking...]")
        }
        // The answer is in: the Ask button leaves its thinking state.
        uiManager.showThinking(false)

        // The thinking indicator is cleared before this check, so an empty reply still ends the
        // thinking state.
        val displayMsg = source.text
        if (displayMsg.isEmpty()) {
            Log.w("Assistant", "Received empty response from Gemini")
            return
        }

        val markers = mutableListOf<Triple<String, LatLng, String>>()
        val markerPattern =
            Regex("""\[\[MARKER:\s*([^,]+),\s*([-0-9.]+),\s*([-0-9.]+)\]\]""")
        markerPattern.findAll(displayMsg).forEach { matchResult ->
            try {
                val name = matchResult.groupValues[1].trim()
                val lat = matchResult.groupValues[2].toDouble()
                val lon = matchResult.groupValues[3].toDouble()
                markers.add(
                    Triple(name, LatLng(lat, lon), "Assistant")
                )
            } catch (e: Exception) {
                Log.e("Assistant", "Marker parse error: " + e.message)
            }
        }

        // Group 1 holds a fenced block's content, group 2 a bare JSON object
        val markdownJsonPattern =
            Regex("```(?:json)?\\s*(.*?)\\s*```|(\\{.*\\})", RegexOption.DOT_MATCHES_ALL)
        markdownJsonPattern.findAll(displayMsg).forEach { match ->
            val jsonStr = match.groupValues[1]
                .takeIf { it.isNotEmpty() }
                ?: match.groupValues[2]
            // The substring test runs before parsing, so JSON that is not a GeoJSON Feature or
            // FeatureCollection is never parsed, and a parse failure only drops that one block.
            try {
                if (jsonStr.contains("\"type\"") &&
                    (jsonStr.contains("\"Feature\"") || jsonStr.contains("\"FeatureCollection\""))
                ) {
                    val rootObj = JSONTokener(jsonStr).nextValue()
                    if (rootObj is JSONObject) {
                        collectGeoJsonPoints(rootObj, markers)
                    } else if (rootObj is JSONArray) {
                        // In a top-level array, entries that are not objects are ignored.
                        for (i in 0 until rootObj.length()) {
                            val obj = rootObj.optJSONObject(i)
                            if (obj != null) {
                                collectGeoJsonPoints(obj, markers)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("Assistant", "GeoJSON parse error: " + e.message)
            }
        }

        // Stage entries are read with the name in second and the position in third, which the
        // nearest-stage search below relies on.
        val stages =
            this.mapController
                ?.getStagePointList()
                ?: emptyList()
        val enhancedMarkers = markers.map { marker ->
            val name = marker.first
            val loc = marker.second
            val label = marker.third
            // This is a case-insensitive substring test, so any name or label containing one of
            // these words counts as a utility.
            val isUtility = name.contains("Restroom", ignoreCase = true) ||
                    label.contains("RESTROOM", ignoreCase = true) ||
                    name.contains("Medical", ignoreCase = true) ||
                    label.contains("MEDICAL", ignoreCase = true) ||
                    name.contains("Water", ignoreCase = true) ||
                    label.contains("WATER", ignoreCase = true) ||
                    name.contains("Bar", ignoreCase = true) ||
                    label.contains("BAR", ignoreCase = true)

            if (isUtility) {
                val nearestStage = stages.minByOrNull {
                    GeoDistance.distanceBetween(it.third, loc)
                }
                if (nearestStage != null) {
                    // A "Water Station" whose closest stage is named "North" becomes "Water
                    // Station Near North"; if there are no stages, the marker keeps its name.
                    Triple("$name Near ${nearestStage.second}", loc, label)
                } else marker
            } else marker
        }

        enhancedMarkers.forEach { marker ->
            Log.d(
                "Assistant",
                "Adding AI Marker: ${marker.first} at ${marker.second.latitude}, ${marker.second.longitude} (${marker.third})"
            )
            this.mapController
                ?.addAssistantPoint(marker.second, marker.first, marker.third)
        }

        // The check uses the raw markers list, which has the same size as enhancedMarkers.
        if (markers.isNotEmpty()) {
            this.tocAdapter.refreshItems()
        }

        // Fenced blocks, [[...]] tags, HTML-like tags, "(Lat: x, Lon: y)" notes and JSON objects
        // nested up to three levels are removed, and runs of whitespace collapse to single spaces.
        val cleanMsg = displayMsg
            .replace(Regex("```(?:json)?.*?```", RegexOption.DOT_MATCHES_ALL), "")
            .replace(Regex("\\[\\[[^\\]]+\\]\\]"), "")
            .replace(Regex("<[^>]+>"), "")
            .replace(Regex("\\(Lat:[^,]+, Lon:[^\\)]+\\)"), "")
            .replace(
                Regex(
                    "\\{(?:[^{}]|\\{(?:[^{}]|\\{[^{}]*\\})*\\})*\\}",
                    RegexOption.DOT_MATCHES_ALL
                ),
                ""
            )
            .replace(Regex("\\s+"), " ")
            .trim()

        // An empty cleaned text becomes a marker summary only when markers were found; otherwise
        // it stays empty.
        val finalMsg = cleanMsg
            .ifEmpty { if (markers.isNotEmpty()) "I've added ${markers.size} markers to your map." else cleanMsg }
        this.history.add("Assistant: $finalMsg")
        // Only the oldest entry is dropped per call, which keeps history at 20 as long as it was
        // at most 20 before.
        if (this.history.size > 20) {
            this.history.removeAt(0)
        }
        Log.d("Assistant", "Original: $displayMsg")
        Log.d("Assistant", "Sanitized: $finalMsg")

        var hasExplicitNav = false
        if (!disableAutoNav) {
            // Only the first NAV tag is read; its text up to the next "]]" is the target.
            val navTarget = if (displayMsg.contains("[[NAV:", ignoreCase = true)) {
                displayMsg.substringAfter("[[NAV:", "").substringBefore("]]").trim()
            } else ""
            if (navTarget.isNotEmpty()) {
                hasExplicitNav = navigateTo(navTarget, this.lastQuestion)
            }

            // Falls back to a destination from lastQuestion when there is no tag or the tagged
            // navigation failed.
            if (!hasExplicitNav && !this.lastQuestion.isBlank()) {
                // This fallback also runs when the tag gave an empty target, using the destination
                // found in the user's last question.
                val extracted = extractDestination(this.lastQuestion)
                if (extracted != null) {
                    hasExplicitNav = navigateTo(extracted, this.lastQuestion)
                }
            }
        }

        if (!disableAutoNav && displayMsg.contains("[[SELECT:", true)) {
            val targetName =
                displayMsg.substringAfter("[[SELECT:", "").substringBefore("]]").trim()
            if (targetName.isNotEmpty()) {
                // The name must match a point name in full, ignoring case; the camera then zooms
                // to level 20 on that point.
                val targetAsset = this.mapController
                    ?.getPointList()
                    ?.find { it.first.equals(targetName, ignoreCase = true) }
                if (targetAsset != null) {
                    this.googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            targetAsset.second,
                            20.0f
                        )
                    )
                }
            }
        }

        if (!silent) {
            // The marker count is appended on its own line after the reply in the transcript.
            this.transcript = "$transcript\nAssistant: $finalMsg"
            if (markers.isNotEmpty()) {
                val summaryMsg = "\n[Added ${markers.size} markers]"
                this.transcript = "$transcript$summaryMsg"
            }
            this.binding.chatPanel.chatText.text = this.transcript
            this.binding.chatPanel.chatScroll.post(MainActivityTask(this, 24))
            this.uiManager.setChatDropdownVisible(true)
        }

        // Speech runs only when the voice is on and silent is not set.
        if (!this.ttsEnabled || silent) {
            this.isListening = false
        } else {
            this.isListening = true
            // The split happens after ., ! or ? followed by whitespace, so "Go left. Then right!"
            // gives ["Go left.", "Then right!"].
            val sentences = displayMsg.split(Regex("(?<=[.!?])\\s+"))

            sentences.forEachIndexed { index, sentence ->
                val isLast = (index == sentences.size - 1)
                // 0 replaces pending speech, 1 queues behind it
                val queueMode = if (index == 0 && !queueAfterCurrent) 0 else 1

                // An explicit MOVE tag in the sentence takes precedence over any position found by
                // name below; an unparseable tag falls through to that name search.
                val specificMoveTarget =
                    Regex("\\[\\[MOVE:\\s*([-0-9.]+),\\s*([-0-9.]+)\\]\\]").find(sentence)?.let {
                        try {
                            LatLng(it.groupValues[1].toDouble(), it.groupValues[2].toDouble())
                        } catch (e: Exception) {
                            Log.e("Assistant", "Embedded MOVE parse error")
                            null
                        }
                    }

                var speakText = normalizeLabel(sentence)

                // A skipped sentence still uses up its index, so if sentence 0 is empty, the next
                // sentence is queued behind pending speech instead of replacing it.
                if (speakText.isEmpty()) return@forEachIndexed

                val prefix = if (isLast) "LAST_SEGMENT" else "SENTENCE_$index"

                var movePrefix = prefix
                // The fallback checks, in order, point names, then area names (using their bounds
                // centre), then group members that have a location; the first name found inside
                // the sentence wins.
                val moveTarget = specificMoveTarget ?: run {
                    val searchArea = this.mapController
                        ?.getPointList() ?: emptyList()
                    val searchBounds =
                        this.mapController?.getPolygonBoundsList() ?: emptyList()

                    (searchArea.find {
                        sentence.contains(it.first, ignoreCase = true)
                    } ?: searchBounds.find {
                        sentence.contains(it.first, ignoreCase = true)
                    }?.let { area ->
                        area.second.center.let {
                            area.first to it
                        }
                    } ?: synchronized(this.groupMembers) {
                        // The member list is copied under its own lock so the search runs on a
                        // snapshot.
                        this.groupMembers.toList()
                    }.find {
                        it.location != null && sentence.contains(it.name, ignoreCase = true)
                    }?.let { friend ->
                        friend.name to friend.location!!
                    })?.second
                }

                if (moveTarget != null) {
                    // A target of 40.1, -74.2 on the last sentence gives "MOVE:40.1,-74.2|LAST";
                    // with no target the prefix stays "SENTENCE_n" or "LAST_SEGMENT".
                    movePrefix = "MOVE:${moveTarget.latitude},${moveTarget.longitude}${if (isLast) "|LAST" else ""}"
                }

                this.ttsHelper.enqueue(queueMode, speakText, movePrefix)
            }
        }

        // A successful navigation hides the chat dropdown that the transcript update may just have
        // opened.
        if (hasExplicitNav) {
            this.uiManager.setChatDropdownVisible(false)
        }
    } catch (e: Exception) {
        // Any failure while handling the reply is only logged, so the caller never sees it.
        Log.e("Assistant", "Response handling crash: ${e.message}")
    } finally {
        lock.unlock()
    }
}
