/*
 * Keeps a Google Map's markers, polylines, polygons and ground overlays in step with the KML tree
 * held in mapData. redrawOverlays removes every tracked map object and rebuilds from the model:
 * ground overlays first, then drawLayer walks the folder tree recursively. Four maps keyed by
 * feature uid link model items to their drawn objects, and the visibility setters and the beacon
 * update look objects up through them. The point mutators return early while mapData is null and
 * add their points to named folders they create at the front of the root folder. Companion helpers
 * search and collect over folder trees without touching the map.
 */
package app.assistant

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.graphics.createBitmap
import kml.KmlLoader
import app.compat2.IconFactory
import app.kml.GroundOverlayData
import app.kml.KmlFileData
import app.kml.KmlFolder
import app.kml.MapTheme
import app.kml.PointData
import app.kml.PolygonData
import app.kml.PolylineData
import app.geo.GeoDistance
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.io.File
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the activity for its files directory and for building the IconFactory, and draws
 * everything onto the given map.
 */
class FestivalMapHelper(
    @field:SuppressLint("StaticFieldLeak") val activity: MainActivity,
    private val map: GoogleMap
) {
    /**
     * The parsed model that every drawing, lookup and mutation reads; while it is null
     * redrawOverlays leaves the map empty and the point mutators do nothing.
     */
    var mapData: KmlFileData? = null
    /**
     * Only used to name the assistant points JSON file; null falls back to "default".
     */
    var eventName: String? = null
    val cache = KmlLoader(6)
    val iconFactory = IconFactory(activity)

    /**
     * Passed to iconFactory whenever a point has no image icon; setTheme replaces it and redraws
     * so generated icons pick it up.
     */
    var theme = MapTheme.DEFAULT
    /**
     * Drawn markers keyed by the uid of their PointData, which lets visibility changes and beacon
     * moves reach an existing marker without redrawing.
     */
    val markers    = LinkedHashMap<String, Marker>()
    private val polylines  = LinkedHashMap<String, Polyline>()
    private val polygons   = LinkedHashMap<String, Polygon>()
    val groundOverlays = LinkedHashMap<String, GroundOverlay>()

    private val searchQuery = ""

    /**
     * Multiplies the 110 px beacon icon and the 64 px image icon target; it is read at draw time,
     * so a change shows on the next drawing.
     */
    var iconScale = 1.0f
    val executor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Inserts or updates a point with uid "hw_" plus the id (id "42" gives "hw_42") in the
     * "Hardware Beacons" folder, then moves its marker if one is tracked, or draws a new one.
     */
    fun updateHardwareBeacon(location: LatLng, id: String, name: String) {
        val data = mapData ?: return
        val rootFolder = data.rootFolder

        val beaconFolder = rootFolder.folders.find { it.name == "Hardware Beacons" }
            ?: KmlFolder("Hardware Beacons").also { rootFolder.folders.add(0, it) }

        val targetUid = "hw_$id"
        val existing = beaconFolder.placemarks.find { it.uid == targetUid }

        // A repeated id updates the stored point in place instead of adding a duplicate.
        if (existing == null) {
            beaconFolder.placemarks.add(
                PointData(
                    uid = targetUid,
                    name = name,
                    description = "Hardware Beacon via Mesh",
                    latitude = location.latitude,
                    longitude = location.longitude,
                    category = "Hardware"
                )
            )
        } else {
            existing.latitude = location.latitude
            existing.longitude = location.longitude
            existing.name = name
        }

        // The marker is found under the same uid used for the model point, so later calls only
        // move it and retitle it.
        val existingMarker = markers[targetUid]
        if (existingMarker != null) {
            existingMarker.position = location
            existingMarker.title = name
        } else {
            val markerOptions =
                MarkerOptions().position(location).title(name)

            // Create a cyan radar-blip icon for the hardware beacon
            val size = (110 * iconScale).toInt()
            // At iconScale 1.0 the bitmap is 110 px square: outer ring radius 44, solid disc 27.5
            // and white core 13.75, all centred at 55.
            val bitmap = createBitmap(size, size)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Draw a translucent outer cyan circle
            paint.color = Color.parseColor("#00FFD8")
            // Alpha 100 of 255 makes the outer disc translucent.
            paint.alpha = 100
            canvas.drawCircle(
                size / 2f,
                size / 2f,
                (size / 2.5f),
                paint
            )

            paint.color = Color.parseColor("#00FFD8")
            // The same Paint still carries alpha 100 from the outer disc, so full opacity has to
            // be restored before the inner disc is drawn.
            paint.alpha = 255
            canvas.drawCircle(
                size / 2f,
                size / 2f,
                size / 4f,
                paint
            )

            paint.color = Color.WHITE
            canvas.drawCircle(size / 2f, size / 2f, size / 8f, paint)

            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            markerOptions.icon(descriptor)

            val marker = map.addMarker(markerOptions)
            if (marker != null) {
                // The tag marks this marker as a beacon; it is set only here, not when drawLayer
                // draws the folder.
                marker.tag = "hardware_layer_point"
                markers[targetUid] = marker
            }
        }
    }

    /**
     * Adds a point to "Assistant Points" with no distance or name check and without writing the
     * JSON file, and tracks its marker under the new point's uid.
     */
    fun addTemporaryPoint(location: LatLng, title: String, category: String) {
        val data = mapData ?: return
        val rootFolder = data.rootFolder

        // 1. Ensure "Assistant Points" folder exists (inserted at index 0).
        val assistantFolder = rootFolder.folders.find { it.name == "Assistant Points" }
            ?: KmlFolder("Assistant Points").also { rootFolder.folders.add(0, it) }

        // 2. Add new point to the folder structure
        val newPoint = PointData(
            name = title,
            description = "",
            latitude = location.latitude,
            longitude = location.longitude,
            category = category
        )

        assistantFolder.placemarks.add(newPoint)

        // 3. Draw invisible placeholder marker
        val bitmap = createBitmap(1, 1)
        // A 1x1 transparent icon keeps the marker, and its title, on the map while drawing
        // nothing; drawLayer gives points in this folder the same icon on redraw.
        bitmap.setPixel(0, 0, Color.TRANSPARENT)

        val markerOptions = MarkerOptions()
            .position(location)
            .title(title)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))

        val m = map.addMarker(markerOptions)
        if (m != null) {
            m.tag = "assistant_point"
            markers[newPoint.uid] = m
        }
    }

    /**
     * Adds a named point unless it collides with an existing one, draws an invisible marker for
     * it, then rewrites the JSON file of all assistant points for the current event.
     */
    fun addAssistantPoint(location: LatLng, name: String, category: String) {
        val data = mapData ?: return
        val rootFolder = data.rootFolder

        // 1. Collision Check (nearby or same name)
        val candidates = getPointList()
        // The check covers every point in the whole tree, not only assistant points: anything
        // under 20.0 by GeoDistance.distanceBetween, or with the same name ignoring case ("Food
        // Court" matches "food court"), rejects the new point.
        val tooClose =
            candidates.any { GeoDistance.distanceBetween(it.second, location) < 20.0 || it.first.equals(
                name,
                ignoreCase = true
            ) }
        // A rejected point is dropped silently: nothing is added, drawn or saved.
        if (tooClose) return

        // 2. Add to KML Model
        val assistantFolder = rootFolder.folders.find { it.name == "Assistant Points" }
            ?: KmlFolder("Assistant Points").also { rootFolder.folders.add(0, it) }

        val newPoint = PointData(
            name = name,
            description = "",
            latitude = location.latitude,
            longitude = location.longitude,
            category = category
        )
        assistantFolder.placemarks.add(newPoint)

        // 3. Draw Invisible Marker (Placeholder)
        val bitmap = createBitmap(1, 1)
        bitmap.setPixel(0, 0, Color.TRANSPARENT)

        val markerOptions = MarkerOptions()
            .position(location)
            .title(name)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))

        val marker = map.addMarker(markerOptions)
        if (marker != null) {
            marker.tag = "assistant_point"
            markers[newPoint.uid] = marker
        }

        // 4. Save the assistant points to a JSON file
        try {
            // "Lost Lands" becomes "lost_lands", giving the file assistant_points_lost_lands.json.
            val safeId = (eventName ?: "default").replace(" ", "_").lowercase()
            val jsonArray = JSONArray()

            // The whole folder is serialised each time, so the file also picks up points added by
            // addTemporaryPoint.
            assistantFolder.placemarks.forEach { p ->
                val obj = JSONObject()
                obj.put("name", p.name)
                obj.put("lat", p.latitude)
                obj.put("lon", p.longitude)
                obj.put("cat", p.category)
                jsonArray.put(obj)
            }

            val file = File(activity.filesDir, "assistant_points_$safeId.json")
            // writeText replaces the file, so it always holds the folder's current full list.
            file.writeText(jsonArray.toString())
            Log.d("FestivalMapHelper", "Saved ${assistantFolder.placemarks.size} AI markers to ${file.name}")

        } catch (e: Exception) {
            // A write failure is only logged; the point and its marker stay in place.
            Log.e("FestivalMapHelper", "Failed to save AI markers: ${e.message}")
        }
    }

    /**
     * Returns uid, name and position for every point directly inside any folder whose name
     * contains "Stages"; it is empty when there is no data.
     */
    fun getStagePointList(): ArrayList<Triple<String, String, LatLng>> {
        val stages = ArrayList<Triple<String, String, LatLng>>()
        mapData?.rootFolder?.let { collectStages(it, stages) }
        return stages
    }

    /**
     * Name and position of every point in the tree, in depth-first folder order; this feeds the
     * collision check in addAssistantPoint.
     */
    fun getPointList(): ArrayList<Pair<String, LatLng>> {
        val points = ArrayList<Pair<String, LatLng>>()
        mapData?.rootFolder?.let { collectPointLocations(it, points) }
        return points
    }

    /**
     * One name and bounding box per polygon in the tree.
     */
    fun getPolygonBoundsList(): ArrayList<Pair<String, LatLngBounds>> {
        val polys = ArrayList<Pair<String, LatLngBounds>>()
        mapData?.rootFolder?.let { collectPolygonBounds(it, polys) }
        return polys
    }

    /**
     * Each object is removed from the map before the maps are cleared, so nothing drawn is left
     * untracked.
     */
    fun clearMapOverlays() {
        markers.values.forEach { it.remove() }
        polylines.values.forEach { it.remove() }
        polygons.values.forEach { it.remove() }
        groundOverlays.values.forEach { it.remove() }
        markers.clear()
        polylines.clear()
        polygons.clear()
        groundOverlays.clear()
    }

    /**
     * Rebuilds the map from mapData; ground overlays go first and drawLayer follows, and an
     * overlay whose image is not found is skipped.
     */
    fun redrawOverlays() {
        clearMapOverlays()
        val data = mapData ?: return

        data.overlays.forEach { go ->
            // Try multiple lookup strategies
            var bmp = data.images[go.imageName]
                ?: data.images[go.imageName.lowercase(Locale.getDefault())]
                ?: data.images[go.imageName.replace("\\", "/")]
                ?: data.images[go.imageName.substringAfterLast('/')]
                ?: data.images[go.imageName.substringAfterLast('/').lowercase(Locale.getDefault())]

            if (bmp != null) {
                val options = GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(bmp))
                    .visible(go.isVisible)
                    .zIndex((go.drawOrder / 1000f) + 0.5f)
                    .clickable(false)

                // Use Quad Coordinates if available
                val quad = go.quadCoordinates
                // The corners are read in the order lower-left, lower-right, upper-right,
                // upper-left: 0 to 1 is the bottom edge, giving the width, and 0 to 3 is the left
                // edge, giving the height.
                if (quad != null && quad.size >= 4) {
                    // Center is the average of the corner coordinates
                    val center = LatLng(
                        quad.map { it.latitude }.average(),
                        quad.map { it.longitude }.average()
                    )

                    val distW = GeoDistance.distanceBetween(quad[0], quad[1]).toFloat() // Corner 0 -> corner 1
                    val distH = GeoDistance.distanceBetween(quad[0], quad[3]).toFloat() // Corner 0 -> corner 3

                    // Bearing of the edge from corner 3 to corner 2
                    // less 90: that top edge points east on an unrotated image.
                    val edgeBearing = GeoDistance.bearingBetween(quad[3], quad[2]).toFloat() - 90f

                    // The image is placed as a rectangle of width distW and height distH around
                    // the average corner point, so a quad that is not a rectangle is only
                    // approximated.
                    options.position(center, distW, distH).bearing(edgeBearing)
                } else {
                    // Fallback to Bounds
                    val bounds = LatLngBounds(
                        LatLng(go.south, go.west),
                        LatLng(go.north, go.east)
                    )
                    // The model's rotation is turned into a compass bearing as 360 minus the
                    // rotation: 30 gives 330, and 0 gives 360, which % 360 brings back to 0.
                    val compassBearing = (360 - go.rotation).toFloat() % 360f
                    options.positionFromBounds(bounds).bearing(compassBearing)
                }

                val overlay = map.addGroundOverlay(options)
                // Only overlays the map actually returned are tracked, so clearMapOverlays can
                // remove them.
                if (overlay != null) {
                    groundOverlays[go.uid] = overlay
                }
            }
        }

        drawLayer(data.rootFolder)
    }

    /**
     * Draws one folder's points, lines and polygons, then recurses into its subfolders, so deeper
     * features are added later; each call keeps its own icon cache.
     */
    fun drawLayer(folder: KmlFolder) {
        val data = mapData ?: return
        // Keyed by the source Bitmap, so points in one folder that share an image get a single
        // scaled descriptor; subfolders start with an empty cache.
        val folderIconCache = LinkedHashMap<Bitmap, BitmapDescriptor>()
        folder.placemarks.forEach { point ->
            val markerOptions = MarkerOptions()
                .position(LatLng(point.latitude, point.longitude))
                .title(point.name)
                .snippet(point.description)
                .visible(point.isVisible && folder.visible)
                .draggable(false)

            // Icon Logic
            val iconPath = point.iconUrl
            if (iconPath != null) {
                val decodedPath = try {
                    // "icons/Food%20Truck.png" becomes "icons/Food Truck.png"; a malformed escape
                    // throws, and the raw path is then kept.
                    URLDecoder.decode(iconPath, "UTF-8")
                } catch (_: Exception) {
                    iconPath
                }
                // "./icons\a.png" becomes "icons/a.png", which matches image keys stored without a
                // leading slash or dot.
                val normalizedPath = decodedPath
                    .replace("\\", "/")
                    .removePrefix("./")
                    .removePrefix("/")

                var bitmap: Bitmap? = data.images[normalizedPath]
                if (bitmap == null) bitmap = data.images[normalizedPath.lowercase(Locale.getDefault())]
                if (bitmap == null) bitmap = data.images[normalizedPath.substringAfterLast('/')]

                if (bitmap != null) {
                    val cachedDescriptor = folderIconCache[bitmap]
                    if (cachedDescriptor != null) {
                        markerOptions.icon(cachedDescriptor)
                    } else {
                        val maxTarget = (64 * iconScale).toInt()
                        // The longer side is scaled to 64 times iconScale: a 128x96 image at scale
                        // 1.0 becomes 64x48, and a 32x32 image is enlarged to 64x64.
                        val scale = (maxTarget.toFloat()) / max(bitmap.width, bitmap.height).toFloat()
                        val targetBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (bitmap.width * scale).toInt(),
                            (bitmap.height * scale).toInt(),
                            true
                        )
                        val descriptor = BitmapDescriptorFactory.fromBitmap(targetBitmap)
                        folderIconCache[bitmap] = descriptor
                        markerOptions.icon(descriptor)
                    }
                } else {
                    // Assistant points stay invisible after a redraw, matching the placeholder
                    // drawn when they were added.
                    if (folder.name == "Assistant Points") {
                        val b = createBitmap(1, 1)
                        b.setPixel(0, 0, Color.TRANSPARENT)
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b))
                    } else {
                        markerOptions.icon(iconFactory.createIcon(point.name, point.category, theme, 0.0f, 1.0f))
                    }
                }
            } else {
                if (folder.name == "Assistant Points") {
                    val b = createBitmap(1, 1)
                    b.setPixel(0, 0, Color.TRANSPARENT)
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b))
                } else {
                    markerOptions.icon(iconFactory.createIcon(point.name, point.category, theme, 0.0f, 1.0f))
                }
            }

            val marker = map.addMarker(markerOptions)
            if (marker != null) {
                // Only Assistant Points markers get a tag here.
                if (folder.name == "Assistant Points") marker.tag = "assistant_point"
                markers[point.uid] = marker
            }
        }

        // In this model, folder.polylines holds polylines and folder.polygons holds polygons.
        folder.polylines.forEach { line ->
            val lineOptions = PolylineOptions()
                .addAll(line.coordinates.map { LatLng(it.latitude, it.longitude) })
                .color(line.color)
                .width(line.width)
                .visible(line.isVisible && folder.visible)
            // addPolyline returns the drawn line directly, so each one is tracked under its model
            // uid.
            polylines[line.uid] = map.addPolyline(lineOptions)
        }

        folder.polygons.forEach { poly ->
            val polyOptions = PolygonOptions()
                .addAll(poly.coordinates.map { LatLng(it.latitude, it.longitude) })
                .fillColor(poly.color)
                .strokeColor(poly.strokeColor)
                .strokeWidth(poly.strokeWidth)
                .visible(poly.isVisible && folder.visible)
            polygons[poly.uid] = map.addPolygon(polyOptions)
        }
        // Recursion passes no parent visibility, so a hidden parent folder does not hide its
        // children at this point.
        folder.folders.forEach { drawLayer(it) }
    }

    /**
     * First point whose name matches ignoring case, searched depth-first; null when there is no
     * data or no match.
     */
    fun findPoint(name: String): PointData? = mapData?.let { findPointByName(name, it.rootFolder) }

    fun getVisibleOverlays(): List<GroundOverlayData> {
        return mapData?.overlays?.filter { it.isVisible } ?: emptyList()
    }

    fun setTheme(eventType: String?) {
        // Checks run in order, so a string containing both "EDC" and "Wakaan" picks EDC, and null
        // or no match picks DEFAULT.
        theme = when {
            eventType?.contains("EDC", ignoreCase = true) == true -> MapTheme.EDC
            eventType?.contains("Lost Lands", ignoreCase = true) == true -> {
                MapTheme.LOST_LANDS
            }
            eventType?.contains("Wakaan", ignoreCase = true) == true -> MapTheme.WAKAAN
            else -> MapTheme.DEFAULT
        }
        // A redraw is needed because theme only reaches icons when markers are built.
        redrawOverlays()
    }

    /**
     * Stores the flag on the model item, then applies it to the drawn object if one is tracked.
     * Hiding always wins. Showing a point, line or polygon also requires its lower-cased name to
     * contain searchQuery when that is not empty. Ground overlays ignore searchQuery, and no
     * folder flags are consulted.
     */
    fun setItemVisible(item: Any, visible: Boolean) {
        val query = searchQuery

        if (item is PointData) {
            item.isVisible = visible
            markers[item.uid]?.let { m ->
                val searchPass =
                    if (visible) if (query.isNotEmpty()) item.name.lowercase(Locale.getDefault()).contains(query) else true else false
                m.isVisible = searchPass
            }
        } else if (item is PolylineData) {
            item.isVisible = visible
            polylines[item.uid]?.let { p ->
                val searchPass =
                    if (visible) if (query.isNotEmpty()) item.name.lowercase(Locale.getDefault()).contains(query) else true else false
                p.isVisible = searchPass
            }
        } else if (item is PolygonData) {
            item.isVisible = visible
            polygons[item.uid]?.let { p ->
                val searchPass =
                    if (visible) if (query.isNotEmpty()) item.name.lowercase(Locale.getDefault()).contains(query) else true else false
                p.isVisible = searchPass
            }
        } else if (item is GroundOverlayData) {
            item.isVisible = visible
            groundOverlays[item.uid]?.isVisible = visible
        }
    }

    /**
     * Effective visibility is passed down the tree: if folder A is hidden, everything under it is
     * hidden even when its own flag is true. Ground overlays are not touched here.
     */
    fun setLayerVisible(folder: KmlFolder, parentVisible: Boolean) {
        val isVisible = parentVisible && folder.visible
        val query = searchQuery

        folder.placemarks.forEach { point ->
            markers[point.uid]?.let { marker ->
                val passesSearch =
                    if (query.isNotEmpty()) point.name.lowercase(Locale.getDefault()).contains(query) else true
                marker.isVisible = isVisible && point.isVisible && passesSearch
            }
        }
        folder.polylines.forEach { line ->
            polylines[line.uid]?.let { p ->
                val passesSearch =
                    if (query.isNotEmpty()) line.name.lowercase(Locale.getDefault()).contains(query) else true
                p.isVisible = isVisible && line.isVisible && passesSearch
            }
        }
        folder.polygons.forEach { poly ->
            polygons[poly.uid]?.let { p ->
                val passesSearch =
                    if (query.isNotEmpty()) poly.name.lowercase(Locale.getDefault()).contains(query) else true
                p.isVisible = isVisible && poly.isVisible && passesSearch
            }
        }
        folder.folders.forEach { setLayerVisible(it, isVisible) }
    }

    fun setRallyPoint(location: LatLng, myName: String) {
        val data = mapData ?: return
        val rootFolder = data.rootFolder

        // The rally point lives in "Group Data", created at the front of the root folder when it
        // is missing.
        val groupFolder = rootFolder.folders.find { it.name == "Group Data" }
            ?: KmlFolder("Group Data").also {
                rootFolder.folders.add(
                    0,
                    it
                )
            }

        // Replace any previous rally point
        groupFolder.placemarks.removeAll { it.uid == RALLY_UID }

        // With the fixed uid removed first, this folder holds at most one rally point; other
        // folders are not checked.
        groupFolder.placemarks.add(
            PointData(
                uid = RALLY_UID,
                name = RALLY_NAME,
                description = "Set by $myName",
                latitude = location.latitude,
                longitude = location.longitude,
                category = "RallyPoint"
            )
        )

        // The rally point is drawn through a full redraw, so its marker comes from drawLayer, with
        // an iconFactory icon for category "RallyPoint" unless it has an image.
        redrawOverlays()
    }

    companion object {
        const val RALLY_UID = "rallypoint_feature"
        const val RALLY_NAME = "Rally Point"

        /**
         * Own placemarks are checked before subfolders; mapNotNull still searches every subfolder,
         * and the first subfolder in order with a match wins.
         */
        fun findPointByName(name: String, folder: KmlFolder): PointData? {
            return folder.placemarks.find { it.name.equals(name, ignoreCase = true) }
                ?: folder.folders.mapNotNull { findPointByName(name, it) }.firstOrNull()
        }

        /**
         * Same search order as findPointByName, but on exact uid equality.
         */
        fun findPointById(id: String, folder: KmlFolder): PointData? {
            return folder.placemarks.find { it.uid == id }
                ?: folder.folders.mapNotNull { findPointById(id, it) }.firstOrNull()
        }

        fun collectPoints(folder: KmlFolder, output: ArrayList<PointData>) {
            output.addAll(folder.placemarks)
            folder.folders.forEach { collectPoints(it, output) }
        }

        fun collectPointLocations(folder: KmlFolder, points: ArrayList<Pair<String, LatLng>>) {
            folder.placemarks.forEach {
                points.add(Pair(it.name, LatLng(it.latitude, it.longitude)))
            }
            folder.folders.forEach {
                collectPointLocations(it, points)
            }
        }

        /**
         * Each polygon needs at least one coordinate, since LatLngBounds.Builder.build throws on
         * an empty builder.
         */
        fun collectPolygonBounds(folder: KmlFolder, polygons: ArrayList<Pair<String, LatLngBounds>>) {
            folder.polygons.forEach {
                val bounds = LatLngBounds.Builder()
                for (coord in it.coordinates) bounds.include(LatLng(coord.latitude, coord.longitude))
                polygons.add(Pair(it.name, bounds.build()))
            }
            folder.folders.forEach { collectPolygonBounds(it, polygons) }
        }

        fun collectPolygons(folder: KmlFolder, output: ArrayList<PolygonData>) {
            output.addAll(folder.polygons)
            folder.folders.forEach { collectPolygons(it, output) }
        }

        /**
         * With four or more quad corners the result is the axis-aligned box around them; otherwise
         * it comes from the north, south, east and west edges, and rotation is not taken into
         * account.
         */
        fun overlayBounds(overlay: GroundOverlayData): LatLngBounds {
            val quad = overlay.quadCoordinates
            return if (quad != null && quad.size >= 4) {
                val b = LatLngBounds.Builder()
                for (pt in quad) b.include(pt)
                b.build()
            } else {
                LatLngBounds(
                    LatLng(overlay.south, overlay.west),
                    LatLng(overlay.north, overlay.east)
                )
            }
        }

        fun collectStages(folder: KmlFolder, stages: ArrayList<Triple<String, String, LatLng>>) {
            // Matches names such as "Main Stages" or "STAGES"; only a matching folder's direct
            // placemarks are added, but every subfolder is still searched, so nested matching
            // folders add theirs too.
            if (folder.name.contains("Stages", ignoreCase = true)) {
                folder.placemarks.forEach {
                    stages.add(Triple(it.uid, it.name, LatLng(it.latitude, it.longitude)))
                }
            }
            folder.folders.forEach { collectStages(it, stages) }
        }
    }
}
