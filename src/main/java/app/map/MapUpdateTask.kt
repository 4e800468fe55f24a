package app.map

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.assistant.GeminiResponse
import app.assistant.MapTourController
import app.kml.KmlFileData
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.io.File

/**
 * A single Runnable for several UI updates, chosen by type. 0 appends a chat turn, 1 opens an
 * event map, 2 toggles the loading overlay, and anything else forwards a tour response. The
 * meaning of optimizeOnly differs for each type.
 */
class MapUpdateTask : Runnable {

    val type: Int
    val target: Any
    val optimizeOnly: Boolean
    val response: Any?

    constructor(
        activity: MainActivity,
        text: String?,
        optimizeOnly: Boolean
    ) {
        // This constructor always builds a loading-overlay update.
        type = 2
        target = activity
        this.optimizeOnly = optimizeOnly
        response = text
    }

    constructor(
        activity: MainActivity,
        payload: String?,
        optimizeOnly: Boolean,
        type: Int
    ) {
        this.type = type
        target = activity
        response = payload
        this.optimizeOnly = optimizeOnly
    }

    constructor(
        optimizeOnly: Boolean,
        target: MapTourController,
        response: GeminiResponse
    ) {
        // The tour constructor always selects the forwarding branch.
        type = 3
        this.optimizeOnly = optimizeOnly
        this.target = target
        this.response = response
    }

    override fun run() {
        when (type) {
            0 -> {
                val acts = target as MainActivity
                val suffix = if (optimizeOnly) " [with MapVue]" else ""
                // Appends the user's line, plus a marker when optimizeOnly is set, followed by a
                // Thinking placeholder.
                acts.chatTranscript = acts.chatTranscript + "\nYou: " + (response as String?) + suffix
                val transcript = acts.chatTranscript + "\nAssistant: [Thinking...]"
                acts.chatTranscript = transcript
                acts.binding.mainContent.assistantChatText.text = transcript
                acts.uiManager.showThinking(true)
            }
            1 -> {
                val acts = target as MainActivity
                val thrd = response as String
                val previousName = acts.festivalName
                // The theme is set from the previous local name before the new event name is
                // stored.
                if (previousName != null) acts.mapController?.setTheme(previousName)
                val man = acts.mapController
                man?.eventName = thrd
                val assets = acts.mapController
                if (assets != null) {
                    val helper = assets
                    val eventName = thrd
                    // For example, "Summer Fest" reads assistant_points_summer_fest.json.
                    val slug = eventName.replace(" ", "_").lowercase()
                    val aiFile = File(helper.activity.filesDir, "assistant_points_$slug.json")
                    if (aiFile.exists()) {
                        // A malformed entry stops loading at that point, and markers already added
                        // stay on the map.
                        try {
                            val arr = JSONArray(aiFile.readText())
                            for (i in 0 until arr.length()) {
                                val o = arr.getJSONObject(i)
                                val name = o.getString("name")
                                val lat = o.getDouble("lat")
                                val lon = o.getDouble("lon")
                                val posDesc = o.getString("cat")
                                val position = LatLng(lat, lon)
                                helper.addTemporaryPoint(position, name, posDesc)
                            }
                            Log.d("FestivalMapHelper", "Loaded ${arr.length()} AI markers from ${aiFile.name}")
                        } catch (e: Exception) {
                            android.util.Log.e("FestivalMapHelper", "Failed to load AI markers: ${e.message}")
                        }
                    }
                }
                if (!optimizeOnly) {
                    val namef = thrd
                    var bearing: Float
                    var zoom: Float
                    // One named event gets a rotated, closer view, with its overview overlay
                    // hidden and set to half transparency. Every other event is north-up at zoom
                    // 17.
                    if (namef.contains("EDC Las Vegas", ignoreCase = true)) {
                        bearing = 50.0f
                        zoom = 16.3f
                        val layers = acts.mapController
                        val data: KmlFileData? = layers?.mapData
                        val top = data?.overlays ?: emptyList()
                        val chosen = top.firstOrNull { it.name.contains("Birds eye view", ignoreCase = true) }
                        if (chosen != null) {
                            acts.mapController?.setItemVisible(chosen, false)
                            acts.mapController?.groundOverlays?.get(chosen.uid)?.setTransparency(0.5f)
                        }
                    } else {
                        bearing = 0.0f
                        zoom = 17.0f
                    }
                    val diff = acts.googleMap
                    val wrapper = acts.festivalSites
                    if (diff != null) {
                        // festivalSites must hold a position for every event name passed here, because a
                        // missing entry throws both here and at the spoof dialog.
                        val cameraPosition = CameraPosition.builder().target(wrapper[namef]!!).zoom(zoom).bearing(bearing).build()
                        val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
                        diff.moveCamera(update)
                    }
                    acts.binding.festivalPicker.visibility = View.GONE
                    val lifecycleScope = acts.lifecycleScope
                    // The lineup loads off the main thread, and the spoof dialog opens without
                    // waiting for it.
                    lifecycleScope.launch(Dispatchers.IO) { loadFestivalLineup(acts, thrd) }
                    acts.showSpoofDialog((wrapper.get(namef) as LatLng))
                } else {
                    val msg = "Map optimization complete."
                    Toast.makeText(acts, msg, Toast.LENGTH_SHORT).show()
                }
            }
            // Here optimizeOnly true shows the overlay and false hides it.
            2 -> {
                val acts = target as MainActivity
                val res = response as String?
                acts.binding.loadingOverlay.visibility = if (optimizeOnly) View.VISIBLE else View.GONE
                acts.binding.loadingText.text = res
            }
            else -> {
                val acts = target as MapTourController
                val res = response as GeminiResponse
                // Both branches make the same call, passing optimizeOnly as the fourth argument.
                if (optimizeOnly) {
                    val optimizedResponse = res
                    val logMessage = acts.activity
                    logMessage.launchWithFlags(optimizedResponse, isMeshBroadcast = true)
                } else {
                    val optimizedResponse = res
                    val logMessage = acts.activity
                    logMessage.launchWithFlags(optimizedResponse, isMeshBroadcast = false)
                }
            }
        }
    }
}
