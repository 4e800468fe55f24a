/*
 * Runs one of four UI updates, and type, fixed at construction, chooses which. The first
 * constructor always gives type 2, the third gives type 3 with a MapTourController, and the second
 * takes type from the caller. response holds either text or an assistant reply. optimizeOnly means
 * something different in each branch: a chat suffix, skipping the camera and lineup steps, showing
 * the loading overlay, or the broadcast flag passed on with the reply. Every branch except the
 * last changes views, so it must run on the main thread.
 */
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

class MapUpdateTask : Runnable {

    /**
     * 0 echoes chat text, 1 applies a festival choice, 2 sets the loading overlay, and any other
     * value forwards a reply through the controller.
     */
    val type: Int
    val target: Any
    val optimizeOnly: Boolean
    val response: Any?

    constructor(
        activity: MainActivity,
        text: String?,
        optimizeOnly: Boolean
    ) {
        type = 2
        target = activity
        this.optimizeOnly = optimizeOnly
        response = text
    }

    /**
     * type must be 0, 1 or 2 here, because the last branch casts target to MapTourController.
     */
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
        type = 3
        this.optimizeOnly = optimizeOnly
        this.target = target
        this.response = response
    }

    override fun run() {
        when (type) {
            0 -> {
                val activity = target as MainActivity
                val suffix = if (optimizeOnly) " [with MapVue]" else ""
                // Appends the user line and then a placeholder; e.g. "hi" adds "\nYou: hi" and
                // then "\nAssistant: [Thinking...]". A null text appears as the word null.
                activity.chatTranscript = activity.chatTranscript + "\nYou: " + (response as String?) + suffix
                val transcript = activity.chatTranscript + "\nAssistant: [Thinking...]"
                activity.chatTranscript = transcript
                activity.binding.mainContent.assistantChatText.text = transcript
                activity.uiManager.showThinking(true)
            }
            1 -> {
                val activity = target as MainActivity
                val festivalName = response as String
                // The stored name is read before anything else here; when it is null, setTheme is
                // not called.
                val previousName = activity.festivalName
                if (previousName != null) activity.mapController?.setTheme(previousName)
                val controller = activity.mapController
                controller?.eventName = festivalName
                val helper = activity.mapController
                if (helper != null) {
                    // Spaces become underscores before lowercasing, so "Summer Fest" reads
                    // assistant_points_summer_fest.json from the app's files directory.
                    val slug = festivalName.replace(" ", "_").lowercase()
                    val aiFile = File(helper.activity.filesDir, "assistant_points_$slug.json")
                    if (aiFile.exists()) {
                        try {
                            // Each entry needs name, lat, lon and cat. A bad entry stops the loop,
                            // but points added before it stay on the map, and the error is only
                            // logged.
                            val arr = JSONArray(aiFile.readText())
                            for (i in 0 until arr.length()) {
                                val entry = arr.getJSONObject(i)
                                val name = entry.getString("name")
                                val lat = entry.getDouble("lat")
                                val lon = entry.getDouble("lon")
                                val posDesc = entry.getString("cat")
                                val position = LatLng(lat, lon)
                                helper.addTemporaryPoint(position, name, posDesc)
                            }
                            Log.d("FestivalMapHelper", "Loaded ${arr.length()} AI markers from ${aiFile.name}")
                        } catch (e: Exception) {
                            android.util.Log.e("FestivalMapHelper", "Failed to load AI markers: ${e.message}")
                        }
                    }
                }
                // With optimizeOnly set, the camera move, picker hiding, lineup load and spoof
                // dialog are all skipped, and only a toast is shown.
                if (!optimizeOnly) {
                    var bearing: Float
                    var zoom: Float
                    // One festival name, matched as a case-insensitive substring, gets bearing 50
                    // and zoom 16.3, and its overlay whose name mentions a birds eye view is
                    // hidden and given transparency 0.5. Every other name gets bearing 0 and zoom
                    // 17.
                    if (festivalName.contains("EDC Las Vegas", ignoreCase = true)) {
                        bearing = 50.0f
                        zoom = 16.3f
                        val mapHelper = activity.mapController
                        val data: KmlFileData? = mapHelper?.mapData
                        val overlays = data?.overlays ?: emptyList()
                        val birdsEye = overlays.firstOrNull { it.name.contains("Birds eye view", ignoreCase = true) }
                        if (birdsEye != null) {
                            activity.mapController?.setItemVisible(birdsEye, false)
                            activity.mapController?.groundOverlays?.get(birdsEye.uid)?.setTransparency(0.5f)
                        }
                    } else {
                        bearing = 0.0f
                        zoom = 17.0f
                    }
                    // With no map yet, only the camera move is skipped; the rest still runs.
                    val map = activity.googleMap
                    val positions = activity.festivalSites
                    if (map != null) {
                        // festivalSites must hold a position for every event name passed here, because a
                        // missing entry throws both here and at the spoof dialog.
                        val cameraPosition = CameraPosition.builder().target(positions[festivalName]!!).zoom(zoom).bearing(bearing).build()
                        val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
                        map.moveCamera(update)
                    }
                    activity.binding.festivalPicker.visibility = View.GONE
                    val lifecycleScope = activity.lifecycleScope
                    // Loads the lineup on the IO dispatcher in the activity's lifecycle scope, so
                    // the work is cancelled along with that scope.
                    lifecycleScope.launch(Dispatchers.IO) { loadFestivalLineup(activity, festivalName) }
                    activity.showSpoofDialog((positions.get(festivalName) as LatLng))
                } else {
                    val msg = "Map optimization complete."
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val activity = target as MainActivity
                val text = response as String?
                activity.binding.loadingOverlay.visibility = if (optimizeOnly) View.VISIBLE else View.GONE
                activity.binding.loadingText.text = text
            }
            else -> {
                val controller = target as MapTourController
                val reply = response as GeminiResponse
                // Both paths forward the same reply; only isMeshBroadcast differs, and it mirrors
                // optimizeOnly.
                if (optimizeOnly) {
                    val optimizedResponse = reply
                    val activity = controller.activity
                    activity.launchWithFlags(optimizedResponse, isMeshBroadcast = true)
                } else {
                    val optimizedResponse = reply
                    val activity = controller.activity
                    activity.launchWithFlags(optimizedResponse, isMeshBroadcast = false)
                }
            }
        }
    }
}
