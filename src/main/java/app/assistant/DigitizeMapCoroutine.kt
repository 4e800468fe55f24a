/*
 * Sends a festival map overlay, a satellite image of the same bounds and the current map data to
 * host.geminiHelper.describeImages, with a prompt asking for labelled points as a GeoJSON
 * FeatureCollection. The reply is handed to a MessageDispatcher on the UI thread, and any failure
 * is only logged.
 */
package app.assistant

import android.graphics.Bitmap
import android.util.Log

import com.google.android.gms.maps.model.LatLngBounds

internal class DigitizeMapCoroutine(private val festivalName: String?, private val bounds: LatLngBounds, private val host: MapTourController, private val overlay: Bitmap, private val satellite: Bitmap, private val mapHelper: FestivalMapHelper) {

    suspend fun run() {
        try {
            // The prompt's NW corner pairs the northeast latitude with the southwest longitude,
            // and its SE corner the reverse. For example, SW (36.0, -115.2) and NE (36.1, -115.1)
            // give NW (36.1, -115.2) and SE (36.0, -115.1). A null festivalName reads as "a
            // festival", and trimIndent strips the shared leading indentation from every prompt
            // line.
            val msg = host.geminiHelper.describeImages(overlay, satellite, mapHelper.mapData, "\n                MAP WIZARD DIGITIZATION:\n                You are analyzing two views of the same area at ${festivalName ?: "a festival"}:\n                1. FESTIVAL MAP OVERLAY: Contains texture data, labels, hand-drawn paths, and icons. This image is already geo-referenced.\n                2. SATELLITE IMAGERY: Shows real-world structures.\n                \n                GEOSPATIAL IMAGE BOUNDS:\n                - NW: (${bounds.northeast.latitude}, ${bounds.southwest.longitude}) to SE: (${bounds.southwest.latitude}, ${bounds.northeast.longitude})\n                \n                CRITICAL PLACEMENT INSTRUCTION:\n                You MUST place markers based on the FESTIVAL MAP OVERLAY. Pinpoint the center of each icon or label on the OVERLAY.\n\n                MAP LAYER SCHEMA (GeoJSON):\n                {\n  \"type\": \"Feature\",\n  \"geometry\": {\n    \"type\": \"Point\",\n    \"coordinates\": [longitude, latitude]\n  },\n  \"properties\": {\n    \"name\": \"Point Name\",\n    \"description\": \"Description\",\n    \"category\": \"STAGE/BAR/WATER/RESTROOM/MEDICAL/CAMPING/PARKING\"\n  }\n}\n                \n                INSTRUCTIONS:\n                - Output multiple points as a GeoJSON \"FeatureCollection\".\n                - Categories: \"STAGE\", \"BAR\", \"WATER\", \"RESTROOM\", \"MEDICAL\", \"CAMPING\", \"PARKING\", \"AMENITY\".\n                - CRITICAL FOR STAGES: ONLY assign category \"STAGE\" to official festival music stages (for Lost Lands: Prehistoric Paradox, Wompy Woods, The Crater, Subsidia, Forest Stage, Raptor Grove; for EDC: kineticFIELD, circuitGROUNDS, bassPOD, etc.).\n                - Campgrounds (Camp Spinosaurus, Glamping, Car Camping, Tent Camping) MUST be categorized as \"CAMPING\", NEVER \"STAGE\".\n                - Water stations MUST be \"WATER\", Restrooms MUST be \"RESTROOM\", Medical MUST be \"MEDICAL\".\n                - Use descriptive names for points (e.g., \"Main Entrance\", \"General Store\").\n            ".trimIndent())
            // The reply is posted with runOnUiThread so that MessageDispatcher runs on the main
            // thread, whatever thread this suspend function resumed on.
            host.activity.runOnUiThread(MessageDispatcher(host, msg, 1))
        } catch (e: Exception) {
            // Any exception, including one thrown by describeImages, is swallowed here, so nothing
            // is dispatched and the caller sees no result.
            Log.w("Assistant", "Scan failed: " + e.message)
        }
    }
}
