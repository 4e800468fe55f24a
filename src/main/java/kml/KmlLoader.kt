/*
 * Reads KML and KMZ map data into a tree of folders that hold placemarks, polylines and polygons,
 * plus ground overlays and their images. parseKmz unzips the archive, decodes the images into a
 * lookup map and passes the KML bytes to parseKml. parseKml makes one pull-parser pass, keeping a
 * folder stack and the state of the current placemark, and resolves styles when each Placemark
 * ends. parseCoordinates, parseKmlColor and normalizeTitle turn raw text into values. An instance
 * adds the shared database accessor and a clock chosen by kind.
 */
package kml

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Path
import android.os.SystemClock
import android.util.Log
import app.kml.GroundOverlayData
import app.kml.KmlFileData
import app.kml.KmlFolder
import app.kml.PointData
import app.kml.PolygonData
import app.kml.PolylineData
import androidx.room.Room
import com.example.mapfest2.db.AppDatabase
import com.google.android.gms.maps.model.LatLng
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Stack
import java.util.UUID
import java.util.zip.ZipInputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * kind only changes which clock now() reads. The parsing helpers sit in the companion and need no
 * instance.
 */
open class KmlLoader(val kind: Int) {

    /**
     * Builds the same database as AppDatabase.getDatabase, with the same name, the same
     * destructive fallback and the same shared instance field, and it locks the same companion
     * object, so either path yields a single instance.
     */
    fun getDatabase(context: Context): AppDatabase {
        // Once the instance exists, it is returned without taking the lock.
        return AppDatabase.instance ?: synchronized(AppDatabase) {
            // AppDatabase's own lock; a caller that waited takes the database built meanwhile.
            AppDatabase.instance?.let { return it }
            // The database is built from the application context, not from the passed context.
            val applicationContext = context.applicationContext
            val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "mapfest_database")
            builder.fallbackToDestructiveMigration()
            val database = builder.build()
            // The instance is stored before it is returned, so later calls take the fast path and
            // skip the lock.
            AppDatabase.instance = database
            database
        }
    }

    /**
     * The two clocks start from different points, so a value from kind 28 can't be compared with
     * one from any other kind.
     */
    fun now(): Long {
        return when (this.kind) {
            // Kind 28 uses time since boot, which wall-clock changes do not affect. Every other
            // kind uses wall-clock milliseconds.
            28 -> SystemClock.elapsedRealtime()
            else -> System.currentTimeMillis()
        }
    }

    /**
     * The helpers keep no state between calls: each parse builds its own maps and stack.
     */
    companion object {
        /**
         * Blank titles and .kml or .kmz file names are returned unchanged. Otherwise underscores
         * and hyphens become spaces, runs of spaces collapse, and only each word's first letter
         * changes. For example, "GPS_track-log" becomes "GPS Track Log".
         */
        fun normalizeTitle(title: String): String {
            // A blank title comes back with its whitespace unchanged.
            if (title.isBlank()) return title
            val lower = title.lowercase(Locale.ROOT)
            // The extension check ignores case, so "Route.KMZ" is also left as it is.
            if (lower.endsWith(".kmz") || lower.endsWith(".kml")) return title

            // Only underscores and hyphens turn into spaces, and other punctuation stays: "a.b_c"
            // becomes "A.b C".
            val cleaned = title
                .replace("_", " ")
                .replace("-", " ")
                .trim()

            // Splitting on single spaces leaves empty strings where spaces repeat, and filtering
            // them out is what collapses the runs. A title of just "__" therefore becomes the
            // empty string.
            val words = cleaned.split(" ").filter {
                !it.isBlank()
            }

            // Capitalise the first letter of each word
            return words.joinToString(" ") { word ->
                word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
            }
        }

        /**
         * Builds a Path with a single straight segment from the start point to the end point.
         */
        fun makeLine(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        fun parseKmz(stream: InputStream): KmlFileData? {
            // Insertion order is kept, so the map lists images in archive order under each of
            // their keys.
            val imageOverlays = LinkedHashMap<String, Bitmap>()
            var kmlBytes: ByteArray? = null
            try {
                // Errors are logged, not thrown. A KML entry read before the failure is still
                // parsed. The result is null only when no .kml entry was read.
                ZipInputStream(stream).use { zis ->
                    var entry = zis.nextEntry
                    // Entries that are neither KML nor one of the listed image types are skipped
                    // by nextEntry without being read.
                    while (entry != null) {
                        // The name is lowercased only for the extension test, while the keys below
                        // are built from entry.name.
                        val name = entry.name.lowercase()
                        if (name.endsWith(".kml")) {
                            // When an archive holds several .kml entries, the last one read is
                            // used.
                            kmlBytes = readAllBytes(zis)
                        } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                            // readAllBytes stops at the end of the current entry, so the next
                            // nextEntry call moves on to the following file.
                            val bytes = readAllBytes(zis)
                            // Images that BitmapFactory cannot decode return null and are skipped.
                            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            if (bitmap != null) {
                                // Each image is stored under several keys so hrefs can match
                                // regardless of case or folder. For example, "images\Overlay.PNG"
                                // gives "images/Overlay.PNG", "images/overlay.png", "Overlay.PNG"
                                // and "overlay.png". The file-name-only keys never replace an
                                // image stored earlier under the same file name.
                                var originalName = entry.name.replace("\\", "/").removePrefix("/")
                                imageOverlays[originalName] = bitmap
                                imageOverlays[originalName.lowercase()] = bitmap
                                val fileNameOnly = originalName.substringAfterLast("/")
                                if (!imageOverlays.containsKey(fileNameOnly)) imageOverlays[fileNameOnly] = bitmap
                                if (!imageOverlays.containsKey(fileNameOnly.lowercase())) imageOverlays[fileNameOnly.lowercase()] = bitmap
                            }
                        }
                        entry = zis.nextEntry
                    }
                }
            } catch (e: Exception) {
                // A failure partway through the archive also keeps the images decoded up to that
                // point, and they go into the result with the KML.
                Log.e("KmlLoader", "Error parsing KMZ stream", e)
            }

            kmlBytes?.let {
                // The image map is passed on so that parseKml can return it together with the
                // parsed data.
                return parseKml(ByteArrayInputStream(it), imageOverlays)
            }
            return null
        }

        fun parseCoordinates(text: String): ArrayList<PointData> {
            val points = ArrayList<PointData>()
            // KML tuples are lon,lat[,alt] separated by whitespace. Tuples with fewer than two
            // fields are skipped, and unparsable numbers become 0.0. For example, "10.5,45.2,100
            // 11,46" gives (lat 45.2, lng 10.5, alt 100) and (lat 46, lng 11, alt 0).
            val triples = text.split(Regex("\\s+")).filter { it.isNotBlank() }
            // Empty or whitespace-only text yields no tuples and so an empty list, which parseKml
            // treats as no coordinates.
            for (trip in triples) {
                val parts = trip.split(",")
                // A lone number such as "10.5" has only one field and adds no point.
                if (parts.size >= 2) {
                    val lon = parts[0].toDoubleOrNull() ?: 0.0
                    val lat = parts[1].toDoubleOrNull() ?: 0.0
                    // A fourth or later field in a tuple is ignored.
                    val alt = if (parts.size >= 3) parts[2].toDoubleOrNull() ?: 0.0 else 0.0
                    // Longitude is the first field and latitude the second, but PointData receives
                    // them by name, so the order can't be swapped.
                    points.add(PointData(name = "", description = "", latitude = lat, longitude = lon, altitude = alt))
                }
            }
            return points
        }

        /**
         * Walks the document once. Start tags open folders, geometry objects and style scopes. End
         * tags fill fields from the text collected since the last start tag. A placemark is added
         * to the folder on top of the stack when its end tag arrives, and its style is looked up
         * at that moment.
         */
        fun parseKml(stream: ByteArrayInputStream, imageOverlays: LinkedHashMap<String, Bitmap>): KmlFileData {
            // Every folder and placemark hangs off this root, which is returned even when parsing
            // fails at the first event.
            val rootFolder = KmlFolder("root")
            val groundOverlays = mutableListOf<GroundOverlayData>()
            // The top of the stack is the folder that receives placemarks and unclaimed names.
            val folderStack = Stack<KmlFolder>()
            folderStack.push(rootFolder)

            // Maps each StyleMap id to its Pair keys and their style ids, filled in as StyleMaps
            // are read.
            val resolvedStyleMap = mutableMapOf<String, MutableMap<String, String>>()

            try {
                val factory = XmlPullParserFactory.newInstance()
                // With namespaces on, parser.name is the local name, so prefixed tags such as
                // kml:Placemark still match.
                factory.isNamespaceAware = true
                val parser = factory.newPullParser()
                // A null encoding lets the parser detect it from the XML declaration.
                parser.setInput(stream, null)

                var eventType = parser.eventType
                var currentTag = ""
                val currentText = StringBuilder()
                // There is one slot per geometry type, so a second Point, LineString or Polygon in
                // the same placemark replaces the first, and only the last of each kind is added.
                var currentPoint: PointData? = null
                var currentLine: PolylineData? = null
                var currentPolygon: PolygonData? = null

                // Holds the id of the Style element being read. It is null outside a Style and
                // inside an inline Style without an id.
                var currentStyleId: String? = null
                // These tables are keyed by style id and read only when a placemark ends, so a
                // shared style defined after the placemark that uses it is not applied.
                val localStyleIcons = mutableMapOf<String, String>()
                val localStyleColor = mutableMapOf<String, Int>()
                val localStylePolyColor = mutableMapOf<String, Int>()
                val localStyleWidth = mutableMapOf<String, Float>()

                // These per-placemark values are reset at every Placemark start.
                var lastName = ""
                var lastDesc = ""
                var styleUrl = ""
                // inInnerStyle is true only between a Placemark's start and end tags.
                var inInnerStyle = false
                // styleMapKey is the id of the open StyleMap, and pairKey is the key text of its
                // current Pair.
                var styleMapKey: String? = null
                var pairKey: String? = null
                var inIconStyle = false
                var innerIconHref: String? = null

                var inPolyStyle = false
                var inLineStyle = false

                var innerLineColor: Int? = null
                var innerPolyColor: Int? = null
                var innerLineWidth: Float? = null

                // While a ground overlay is open, name and href elements go to it rather than to a
                // placemark, a style or a folder.
                var currentGroundOverlay: GroundOverlayData? = null
                var inLatLonBox = false
                var inLatLonQuad = false

                // Any exception stops parsing. The exception is logged, and whatever was collected
                // before it is still returned.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            currentTag = parser.name
                            // Text is collected only since the most recent start tag. End-tag
                            // handlers therefore see the content of leaf elements only, and a
                            // parent's text that comes before its children is lost.
                            currentText.clear()

                            when {
                                // Each Document opens a folder as well as each Folder, so the root
                                // usually holds one Document folder.
                                currentTag.equals("Folder", true) || currentTag.equals("Document", true) -> {
                                    // The new folder is attached to its parent at once, so a
                                    // folder with no placemarks still appears in the tree.
                                    val newFolder = KmlFolder("")
                                    folderStack.peek().folders.add(newFolder)
                                    folderStack.push(newFolder)
                                }
                                currentTag.equals("Style", true) -> {
                                    // Inside a Style with an id, the colour, width and href that
                                    // follow go to the shared style maps keyed by that id. Without
                                    // an id they become inline values for the current placemark.
                                    currentStyleId = parser.getAttributeValue(null, "id") ?: parser.getAttributeValue(null, "ID")
                                }
                                currentTag.equals("StyleMap", true) -> {
                                    // A StyleMap id is read the same way, trying "id" first and
                                    // then "ID".
                                    styleMapKey = parser.getAttributeValue(null, "id") ?: parser.getAttributeValue(null, "ID")
                                }
                                currentTag.equals("Pair", true) -> {
                                    // Clearing the key at each Pair stops one Pair's key from
                                    // carrying over into the next.
                                    pairKey = null
                                }
                                currentTag.equals("Icon", true) -> {
                                    // Any Icon sets this flag, a GroundOverlay's Icon included.
                                    // The href handler checks for an overlay first, so an overlay
                                    // image never becomes a style icon.
                                    inIconStyle = true
                                }
                                currentTag.equals("LineStyle", true) -> {
                                    inLineStyle = true
                                }
                                currentTag.equals("PolyStyle", true) -> {
                                    inPolyStyle = true
                                }
                                currentTag.equals("GroundOverlay", true) -> {
                                    // The overlay starts with the defaults of GroundOverlayData
                                    // and is filled in as its child elements end.
                                    currentGroundOverlay = GroundOverlayData()
                                }
                                currentTag.equals("LatLonBox", true) -> {
                                    inLatLonBox = true
                                }
                                currentTag.equals("LatLonQuad", true) -> {
                                    inLatLonQuad = true
                                }
                                currentTag.equals("Placemark", true) -> {
                                    // Every value the previous placemark left, inline style values
                                    // included, is cleared so none of it carries into this one.
                                    lastName = ""
                                    lastDesc = ""
                                    styleUrl = ""
                                    currentPoint = null
                                    currentLine = null
                                    currentPolygon = null
                                    innerIconHref = null
                                    innerLineColor = null
                                    innerPolyColor = null
                                    innerLineWidth = null
                                    // Until this placemark ends, name and description tags belong
                                    // to it, not to the enclosing folder.
                                    inInnerStyle = true
                                }
                                currentTag.equals("Point", true) -> {
                                    // Its position is set only when a coordinates element ends. A
                                    // Point without one keeps the defaults of PointData.
                                    currentPoint = PointData(name = "", description = "")
                                }
                                currentTag.equals("LineString", true) -> {
                                    // The colour and width given here are replaced when the
                                    // placemark ends, but the same -65343 and 8 are the fallbacks
                                    // there.
                                    currentLine = PolylineData(UUID.randomUUID().toString(), "", emptyList(), -65343, 8.0f, true)
                                }
                                currentTag.equals("Polygon", true) -> {
                                    // The stroke colour given here is always replaced when the
                                    // placemark ends, and the fill and width fall back to
                                    // 0x7739FF14 and 2.
                                    currentPolygon = PolygonData(
                                        UUID.randomUUID().toString(), "", "", emptyList(), 0.0f,
                                        0x7739FF14, -12976364, 2.0f, "General", true
                                    )
                                }
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            val endTag = parser.name
                            val textVal = currentText.toString().trim()

                            when {
                                endTag.equals("Folder", true) || endTag.equals("Document", true) -> {
                                    // The root stays at the bottom of the stack even if end tags
                                    // are unbalanced, so peek() always has a folder.
                                    if (folderStack.size > 1) folderStack.pop()
                                }
                                // After a Style ends, colour, width and href values go back to the
                                // placemark's inline slots.
                                endTag.equals("Style", true) -> { currentStyleId = null }
                                endTag.equals("StyleMap", true) -> { styleMapKey = null }
                                endTag.equals("Icon", true) -> { inIconStyle = false }
                                endTag.equals("LineStyle", true) -> { inLineStyle = false }
                                endTag.equals("PolyStyle", true) -> { inPolyStyle = false }
                                endTag.equals("LatLonBox", true) -> { inLatLonBox = false }
                                endTag.equals("LatLonQuad", true) -> { inLatLonQuad = false }
                                endTag.equals("GroundOverlay", true) -> {
                                    // An overlay is added even without an href or bounds, keeping
                                    // whatever defaults GroundOverlayData has.
                                    if (currentGroundOverlay != null) {
                                        groundOverlays.add(currentGroundOverlay)
                                    }
                                    currentGroundOverlay = null
                                }
                                endTag.equals("name", true) -> {
                                    if (currentGroundOverlay != null) {
                                        // A ground overlay takes a name before a placemark does. A
                                        // folder takes a name only while it is still unnamed or
                                        // named "root", so the first name wins.
                                        currentGroundOverlay.name = normalizeTitle(textVal)
                                    } else if (inInnerStyle) {
                                        lastName = normalizeTitle(textVal)
                                    } else if (folderStack.isNotEmpty()) {
                                        val f = folderStack.peek()
                                        if (f.name.isEmpty() || f.name == "root") f.name = normalizeTitle(textVal)
                                    }
                                }
                                // A description outside a placemark is dropped. A description
                                // inside one is kept untrimmed of markup until it is needed as a
                                // name.
                                endTag.equals("description", true) -> { if (inInnerStyle) lastDesc = textVal }
                                endTag.equals("styleUrl", true) -> {
                                    // Keeps only the part after '#', so both "#pin" and
                                    // "other.kml#pin" become "pin".
                                    val styleId = textVal.substringAfter("#")
                                    // Inside a StyleMap Pair, the key element must end before the
                                    // styleUrl element. Otherwise the styleUrl is treated as the
                                    // placemark's own.
                                    if (styleMapKey != null && pairKey != null) {
                                        // The outer key is the StyleMap id and the inner key is
                                        // the Pair key, such as "normal" or "highlight".
                                        resolvedStyleMap.getOrPut(styleMapKey) { LinkedHashMap() }[pairKey] = styleId
                                    } else {
                                        styleUrl = styleId
                                    }
                                }
                                endTag.equals("key", true) -> {
                                    // A key element outside any StyleMap is ignored.
                                    if (styleMapKey != null) pairKey = textVal
                                }
                                endTag.equals("href", true) -> {
                                    if (currentGroundOverlay != null) {
                                        // The overlay href is stored exactly as written and is not
                                        // checked against the image map here.
                                        currentGroundOverlay.imageName = textVal
                                    } else if (inIconStyle) {
                                        if (currentStyleId != null) {
                                            localStyleIcons[currentStyleId!!] = textVal
                                        } else {
                                            innerIconHref = textVal
                                        }
                                    }
                                }
                                endTag.equals("north", true) -> {
                                    // Bounds count only inside a LatLonBox, and an unparsable
                                    // value becomes 0.0.
                                    if (inLatLonBox && currentGroundOverlay != null) currentGroundOverlay.north = textVal.toDoubleOrNull() ?: 0.0
                                }
                                endTag.equals("south", true) -> {
                                    if (inLatLonBox && currentGroundOverlay != null) currentGroundOverlay.south = textVal.toDoubleOrNull() ?: 0.0
                                }
                                endTag.equals("east", true) -> {
                                    if (inLatLonBox && currentGroundOverlay != null) currentGroundOverlay.east = textVal.toDoubleOrNull() ?: 0.0
                                }
                                endTag.equals("west", true) -> {
                                    if (inLatLonBox && currentGroundOverlay != null) currentGroundOverlay.west = textVal.toDoubleOrNull() ?: 0.0
                                }
                                endTag.equals("rotation", true) -> {
                                    // Rotation is read only inside a LatLonBox, with the same 0.0
                                    // fallback as the bounds.
                                    if (inLatLonBox && currentGroundOverlay != null) currentGroundOverlay.rotation = textVal.toDoubleOrNull() ?: 0.0
                                }
                                endTag.equals("drawOrder", true) -> {
                                    // drawOrder is taken anywhere inside the overlay, and an
                                    // unparsable value becomes 0.
                                    if (currentGroundOverlay != null) currentGroundOverlay.drawOrder = textVal.toIntOrNull() ?: 0
                                }
                                endTag.equals("color", true) -> {
                                    // Every color element is parsed, but only one inside a
                                    // LineStyle or PolyStyle is stored. Colours in other styles,
                                    // such as IconStyle, are dropped.
                                    val parsedColor = parseKmlColor(textVal)
                                    if (currentStyleId != null) {
                                        if (inLineStyle) localStyleColor[currentStyleId!!] = parsedColor
                                        if (inPolyStyle) localStylePolyColor[currentStyleId!!] = parsedColor
                                    } else {
                                        if (inLineStyle) innerLineColor = parsedColor
                                        if (inPolyStyle) innerPolyColor = parsedColor
                                    }
                                }
                                endTag.equals("width", true) -> {
                                    // A width that cannot be parsed becomes 1.0, not the type's
                                    // default width.
                                    val parsedWidth = textVal.toFloatOrNull() ?: 1.0f
                                    // A width is kept only inside a LineStyle.
                                    if (currentStyleId != null) {
                                        if (inLineStyle) localStyleWidth[currentStyleId!!] = parsedWidth
                                    } else {
                                        if (inLineStyle) innerLineWidth = parsedWidth
                                    }
                                }
                                endTag.equals("coordinates", true) -> {
                                    // Empty or malformed text leaves the current geometry
                                    // untouched.
                                    val coords = parseCoordinates(textVal)
                                    if (coords.isNotEmpty()) {
                                        // For a LatLonQuad, the corners are kept and the bounding
                                        // box is derived from them. Corners with latitudes 1 and 2
                                        // give north=2 and south=1.
                                        if (inLatLonQuad && currentGroundOverlay != null) {
                                            currentGroundOverlay.quadCoordinates = coords.map { LatLng(it.latitude, it.longitude) }
                                            currentGroundOverlay.north = coords.maxOf { it.latitude }
                                            currentGroundOverlay.south = coords.minOf { it.latitude }
                                            currentGroundOverlay.east = coords.maxOf { it.longitude }
                                            currentGroundOverlay.west = coords.minOf { it.longitude }
                                        } else {
                                            // A Point uses only the first tuple.
                                            if (currentPoint != null) { currentPoint.latitude = coords[0].latitude; currentPoint.longitude = coords[0].longitude; currentPoint.altitude = coords[0].altitude }
                                            if (currentLine != null) currentLine.coordinates = coords.map { LatLng(it.latitude, it.longitude) }
                                            // Each coordinates element overwrites the last, so a
                                            // polygon with inner boundaries ends up with the ring
                                            // that closed last. Lines and polygons keep every
                                            // tuple but drop altitude.
                                            if (currentPolygon != null) currentPolygon.coordinates = coords.map { LatLng(it.latitude, it.longitude) }
                                        }
                                    }
                                }
                                endTag.equals("Placemark", true) -> {
                                    // The folder is the one on top of the stack when the placemark
                                    // ends.
                                    val currentFolder = folderStack.peek()
                                    // Of a StyleMap's pairs, only the "normal" one is used. A
                                    // styleUrl that names no StyleMap is used as the style id
                                    // directly.
                                    val resolvedKey = resolvedStyleMap[styleUrl]?.get("normal") ?: styleUrl

                                    // Name fallback order: the placemark's name, then its
                                    // description with tags removed, then the folder name, then a
                                    // fixed label. A description over 30 characters becomes its
                                    // first 27 characters plus "...", so it is 30 characters in
                                    // all.
                                    val finalName = if (lastName.isNotBlank()) {
                                        lastName
                                    } else if (lastDesc.isNotBlank()) {
                                        // Tags become spaces before trimming, so "<b>Main</b>
                                        // Stage" gives "Main  Stage" with two spaces.
                                        val cleanDesc = lastDesc.replace(Regex("<[^>]*>"), " ").trim()
                                        if (cleanDesc.length > 30) cleanDesc.substring(0, 27) + "..." else cleanDesc
                                    } else if (currentFolder.name.isNotBlank() && currentFolder.name != "root") {
                                        currentFolder.name
                                    } else {
                                        "Unnamed Item"
                                    }

                                    if (currentPoint != null) {
                                        // Inline style values win over the shared style, and the
                                        // shared style wins over the default.
                                        val iconRef = innerIconHref ?: localStyleIcons[resolvedKey]
                                        // The category is the name of the folder that holds the
                                        // placemark, which is empty for a folder that never got a
                                        // name.
                                        currentFolder.placemarks.add(currentPoint.copy(name = finalName, description = lastDesc, iconUrl = iconRef, category = currentFolder.name))
                                    }
                                    if (currentLine != null) {
                                        // Colour and width are resolved separately, so a placemark
                                        // can mix an inline colour with a width from a shared
                                        // style.
                                        val color = innerLineColor ?: localStyleColor[resolvedKey] ?: -65343
                                        val width = innerLineWidth ?: localStyleWidth[resolvedKey] ?: 8f
                                        currentFolder.polylines.add(currentLine.copy(name = finalName, color = color, width = width))
                                    }
                                    if (currentPolygon != null) {
                                        // The default fill applies only when there is neither an
                                        // inline nor a shared PolyStyle colour.
                                        val fillColor = innerPolyColor ?: localStylePolyColor[resolvedKey] ?: 0x7739FF14
                                        // Without a line colour, the outline is the fill colour
                                        // made fully opaque. For example, a fill of 0x80112233
                                        // gives an outline of 0xFF112233.
                                        val outlineColor = innerLineColor ?: localStyleColor[resolvedKey] ?: android.graphics.Color.argb(255, android.graphics.Color.red(fillColor), android.graphics.Color.green(fillColor), android.graphics.Color.blue(fillColor))
                                        // Like a polyline, the outline width follows the LineStyle
                                        // width, but it falls back to 2 instead of 8.
                                        val width = innerLineWidth ?: localStyleWidth[resolvedKey] ?: 2f
                                        currentFolder.polygons.add(currentPolygon.copy(name = finalName, description = lastDesc, color = fillColor, strokeColor = outlineColor, strokeWidth = width, category = currentFolder.name))
                                    }

                                    // Clears the geometry, so coordinates after this placemark are
                                    // not attached to it. Later names go to the folder again.
                                    inInnerStyle = false
                                    currentPoint = null
                                    currentLine = null
                                    currentPolygon = null
                                }
                            }
                        }
                        XmlPullParser.TEXT, XmlPullParser.CDSECT -> {
                            // Text can arrive in several events, for example around entity
                            // references, so each piece is appended rather than replacing the
                            // last.
                            currentText.append(parser.text)
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: Exception) {
                Log.e("KmlLoader", "Error parsing KML", e)
            }
            // The image map is passed through unchanged, and the ground overlays are copied into a
            // new ArrayList.
            return KmlFileData(rootFolder, ArrayList(groundOverlays), imageOverlays)
        }

        /**
         * Null input, input shorter than six digits, a length other than 6 or 8, and non-hex
         * digits all give white. For example, "7f0000ff" gives alpha 0x7f and red 0xff, with no
         * green or blue.
         */
        fun parseKmlColor(colorText: String?): Int {
            if (colorText == null) return android.graphics.Color.WHITE
            // Only a leading '#' is removed, and that happens before trimming, so " #ff0000ff"
            // keeps its '#', has nine characters and gives white.
            val clean = colorText.removePrefix("#").trim()
            if (clean.length < 6) return android.graphics.Color.WHITE
            try {
                // KML writes colours as aabbggrr (or bbggrr without alpha)
                return if (clean.length == 8) {
                    val a = clean.substring(0, 2).toInt(16)
                    val b = clean.substring(2, 4).toInt(16)
                    val g = clean.substring(4, 6).toInt(16)
                    val r = clean.substring(6, 8).toInt(16)
                    // argb takes its arguments in alpha, red, green, blue order, so the pairs read
                    // as a, b, g, r are passed reordered.
                    android.graphics.Color.argb(a, r, g, b)
                } else if (clean.length == 6) {
                    val b = clean.substring(0, 2).toInt(16)
                    val g = clean.substring(2, 4).toInt(16)
                    val r = clean.substring(4, 6).toInt(16)
                    android.graphics.Color.argb(255, r, g, b)
                } else {
                    // A length of seven, or of nine or more, lands here and gives white.
                    android.graphics.Color.WHITE
                }
            } catch (e: Exception) {
                // A pair that toInt(16) rejects throws, and the colour becomes white.
                return android.graphics.Color.WHITE
            }
        }

        /**
         * Reads only the current zip entry, because ZipInputStream.read returns -1 at the end of
         * the entry rather than the end of the archive. The bytes are copied 16384 at a time into
         * a buffer that grows as needed.
         */
        @Throws(IOException::class)
        fun readAllBytes(stream: ZipInputStream): ByteArray {
            val buffer = ByteArrayOutputStream()
            val bufferSize = 16384
            val data = ByteArray(bufferSize)
            var bytesRead: Int
            // The also block stores the count, so the value tested against -1 is the same one used
            // for the write.
            while (stream.read(data, 0, data.size).also { bytesRead = it } != -1) {
                buffer.write(data, 0, bytesRead)
            }
            return buffer.toByteArray()
        }
    }
}
