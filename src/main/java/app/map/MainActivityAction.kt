/*
 * Routes two-argument callbacks to MainActivity by a case number fixed at construction, and every
 * case casts p1 and p2 to the types it expects, so a mismatched pair throws ClassCastException.
 * Raw BLE or USB bytes go to handleSerialData, and bridge text frames are parsed into node
 * positions or chat messages. Rally point changes update the compass, map, table of contents and
 * both Heltec links. Several cases post their work through runOnUiThread as small runnables that
 * carry their own case number, and invoke always returns Unit.
 */
package app.map

import android.os.Build
import android.widget.Toast
import app.assistant.AppUpdateInfo
import app.assistant.MllPacket
import app.kml.GroupMember
import app.kml.KmlFolder
import app.kml.KmlItem
import app.kml.Folder
import app.kml.PointItem
import app.kml.PathItem
import app.kml.Area
import app.kml.OverlayItem
import app.compat2.CompatDecoder
import app.assistant.FestivalMapHelper
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.LatLng
import java.io.File

/**
 * caseId picks the branch in invoke: 0 to 12 have their own branches, and any other value falls to
 * the else case, which expects a String source and a ByteArray packet.
 */
class MainActivityAction(
    val activity: MainActivity,
    caseId: Int
) : (Any?, Any?) -> Any {
    val caseId: Int

    init {
        this.caseId = caseId
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (caseId) {
            // BLE byte callback: a null address becomes the label "BLE" before the bytes are
            // handed on.
            0 -> {
                val bytes = p1 as ByteArray
                val addr = p2 as String?
                activity.handleSerialData(addr ?: "BLE", bytes)
            }
            1 -> {
                val packet: MllPacket = p1 as MllPacket
                val name: String? = p2 as String?
                val senderId = packet.senderId.toString()
                // Gives the user ID's hash as an unsigned 32-bit decimal string, e.g. hash -2
                // gives "4294967294". With no userId this is "0", so every sender ID ending in 0
                // would match: the own-ID checks below are skipped then.
                val myId = activity.userId?.hashCode()?.toLong()?.and(0xFFFFFFFFL)?.toString() ?: "0"

                // Filter: ignore own ID and IDs ending in 8022
                if (!senderId.endsWith("8022") && (activity.userId == null || senderId != myId && !senderId.endsWith(myId.takeLast(4)))) {
                    // The display name keeps only the last four digits of the sender ID, e.g.
                    // sender 123456789 gives "Node-6789".
                    val pName: String = "Node-" + senderId.takeLast(4)
                    val pPos: LatLng = LatLng(packet.latitude, packet.longitude)
                    // The marker update is posted to the main thread, where GoogleMap objects must
                    // be used.
                    activity.runOnUiThread(ActivityActionRunnable(activity, pName, pPos, packet, 1))
                }
            }
            // Bridge frames are not parsed here at all while isReticulumBound is true.
            2 -> {
                val bytes = p1 as ByteArray
                val address = p2 as String?
                if (!activity.isReticulumBound) {
                    val first: Byte? = bytes.firstOrNull()
                    // Only frames whose first byte has a low nibble of zero are read, e.g. 0x20
                    // passes and 0x21 does not; an empty array yields 0 and passes, but the size
                    // check below then drops it.
                    if (((first?.toInt()?.and(0xFF) ?: 0) and 0x000F) == 0) {
                        if (bytes.size > 1) {
                            // The first byte is a header; the rest is decoded as UTF-8 and
                            // trimmed.
                            val payloadBytes = bytes.sliceArray(1 until bytes.size)
                            val message = String(payloadBytes, Charsets.UTF_8).trim()
                            if (message.startsWith("LOC|")) {
                                // Example: "LOC|52.5|13.4|Alpha|87||RELAY" splits into 7 parts and
                                // gives name Alpha, battery 87 and type RELAY; the sixth field is
                                // never read.
                                val parts = message.split("|")
                                if (parts.size >= 3) {
                                    // Unparseable coordinates become 0.0, which the check below
                                    // rejects, so a node lying exactly on the equator or prime
                                    // meridian is never shown.
                                    val lat = parts.get(1).toDoubleOrNull() ?: 0.0
                                    val lng = parts.get(2).toDoubleOrNull() ?: 0.0
                                    val name = parts.getOrNull(3) ?: "Heltec"
                                    val bat = parts.getOrNull(4)?.toIntOrNull() ?: 0
                                    // Missing trailing fields fall back to name "Heltec", battery
                                    // 0 and type "BRIDGE".
                                    val type = parts.getOrNull(6)?.trim() ?: "BRIDGE"
                                    if (lat != 0.0 && lng != 0.0) {
                                        // The trailing 0 separates this BLE path from its USB twin
                                        // in case 7, which passes 1.
                                        activity.runOnUiThread(BridgeNodeRunnable(activity, name, lat, lng, bat, type, 0))
                                    }
                                }
                            } else if (message.startsWith("CHAT|") ||
                                message.startsWith("MSG:") ||
                                message.startsWith("ENC|") ||
                                message.contains("|")
                            ) {
                                // Because contains("|") already covers CHAT| and ENC|, any non-LOC
                                // text with a pipe, or any text starting with MSG:, is dispatched.
                                activity.runOnUiThread(MessageDispatchTask(activity, message, 7))
                            }
                        }
                    }
                }
            }
            // A non-null point sets the rally point and null clears it; p2 names who set it and
            // defaults to "Squad".
            3 -> {
                val point = p1 as LatLng?
                val name: String? = p2 as String?
                if (point != null) {
                    // An equal point is ignored, so a repeated broadcast of the same rally point
                    // does not resend, move the camera or toast again.
                    if (activity.groupRallyPoint == null || activity.groupRallyPoint != point) {
                        activity.groupRallyPoint = point
                        activity.binding.compassView.rallypointLocation = point
                        activity.mapController?.setRallyPoint(point, name ?: "Squad")
                        activity.tocAdapter.refreshItems()
                        // The wire text is "RP:lat,lng", e.g. LatLng(48.1, 11.5) gives
                        // "RP:48.1,11.5".
                        val msg = "RP:" + point.latitude + "," + point.longitude
                        if (activity.isHeltecBleManagerInitialized) {
                            // While paused, the text is wrapped with CompatDecoder.buildTextFrame.
                            // Otherwise it goes as raw UTF-8. Only the serial link below gets a
                            // trailing newline.
                            activity.heltecBleManager.send(if (activity.useReticulum) CompatDecoder.buildTextFrame(msg) else msg.toByteArray(Charsets.UTF_8))
                        }
                        if (activity.isHeltecSerialManagerInitialized) {
                            activity.heltecSerialManager.write(if (activity.useReticulum) CompatDecoder.buildTextFrame(msg) else (msg + "\n").toByteArray(Charsets.UTF_8))
                        }
                        // The camera jumps without animation to zoom 18.5 on the new point.
                        activity.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18.5f))
                        Toast.makeText(activity, "Rally Point set by " + (name ?: "Squad"), Toast.LENGTH_LONG).show()
                        if (activity.ttsEnabled) {
                           activity.ttsHelper.enqueue(0, "New rally point set by " + (name ?: "Squad"), "AI_CHAT")
                        }
                    }
                } else {
                    // If rallypoint removed
                    if (activity.groupRallyPoint != null) {
                           // Clearing runs only while a rally point is held, so a second null
                           // removes and broadcasts nothing.
                           activity.groupRallyPoint = null
                           activity.binding.compassView.rallypointLocation = null
                           
                           val mapData = activity.mapController?.mapData
                           if (mapData != null) {
                                // The rally placemark is looked up only in the top-level folder
                                // named "Group Data" by FestivalMapHelper.RALLY_UID, and overlays
                                // are redrawn only when that folder exists.
                                val groupFolder = mapData.rootFolder.folders.firstOrNull { it.name == "Group Data" }
                                if (groupFolder != null) {
                                    groupFolder.placemarks.removeAll { it.uid == FestivalMapHelper.RALLY_UID }
                                    activity.mapController?.redrawOverlays()
                                }
                           }
                        
                        activity.tocAdapter.refreshItems()
                        // "RP:0,0" signals removal over the same links and framing as a set, but
                        // there is no camera move, toast or speech.
                        val msg = "RP:0,0"
                        if (activity.isHeltecBleManagerInitialized) {
                          activity.heltecBleManager.send(if (activity.useReticulum) CompatDecoder.buildTextFrame(msg) else msg.toByteArray(Charsets.UTF_8))
                        }
                        if (activity.isHeltecSerialManagerInitialized) {
                              activity.heltecSerialManager.write(if (activity.useReticulum) CompatDecoder.buildTextFrame(msg) else (msg + "\n").toByteArray(Charsets.UTF_8))
                        }
                    }
                }
            }
            4 -> {
                val sender = p1 as String
                val msg = p2 as String
                // Messages here reach handleIncomingMessage without the ID filters of case 12.
                activity.handleIncomingMessage(sender, msg)
            }
            5 -> {
                val file = p1 as File
                val info = p2 as AppUpdateInfo
                Toast.makeText(activity, "Update v" + info.versionName + " downloaded! Opening installer...", Toast.LENGTH_LONG).show()
            }
            6 -> {
                val bytes = p1 as ByteArray
                val address = p2 as String?
                activity.handleSerialData(address ?: "USB", bytes)
            }
            // Same parsing as case 2 for the serial path; only the tags 1 and 10 passed to the
            // runnables differ.
            7 -> {
                val bytes = p1 as ByteArray
                val address = p2 as String?
                if (!activity.isReticulumBound) {
                    val first: Byte? = bytes.firstOrNull()
                    if (((first?.toInt()?.and(0xFF) ?: 0) and 0x000F) == 0) {
                        if (bytes.size > 1) {
                            val payloadBytes = bytes.sliceArray(1 until bytes.size)
                            val message = String(payloadBytes, Charsets.UTF_8).trim()
                            if (message.startsWith("LOC|")) {
                                val parts = message.split("|")
                                if (parts.size >= 3) {
                                    val lat = parts.get(1).toDoubleOrNull() ?: 0.0
                                    val lng = parts.get(2).toDoubleOrNull() ?: 0.0
                                    val name = parts.getOrNull(3) ?: "Heltec"
                                    val bat = parts.getOrNull(4)?.toIntOrNull() ?: 0
                                    val type = parts.getOrNull(6)?.trim() ?: "BRIDGE"
                                    if (lat != 0.0 && lng != 0.0) {
                                        activity.runOnUiThread(BridgeNodeRunnable(activity, name, lat, lng, bat, type, 1))
                                    }
                                }
                            } else if (message.startsWith("CHAT|") ||
                                message.startsWith("MSG:") ||
                                message.startsWith("ENC|") ||
                                message.contains("|")
                            ) {
                                activity.runOnUiThread(MessageDispatchTask(activity, message, 10))
                            }
                        }
                    }
                }
            }
            8 -> {
                val member = p1 as GroupMember
                val visible = p2 as Boolean
                // seenIds tracks which members are shown, and the group overlays are refreshed
                // after each toggle.
                if (visible) activity.seenIds.add(member.id) else activity.seenIds.remove(member.id)
                activity.refreshGroupOverlays()
            }
            9 -> {
                val item = p1 as KmlItem
                val visible = p2 as Boolean
                // Each KmlItem subtype hands its wrapped map object to the controller; any other
                // subtype changes nothing but still refreshes the list.
                if (item is Folder) {
                    val controller = activity.mapController
                    if (controller != null) {
                        // The folder's own visible flag changes only when a map controller exists.
                        val folder = item.folder
                        folder.visible = visible
                        controller.setLayerVisible(folder, visible)
                    }
                } else if (item is PointItem) {
                    activity.mapController?.setItemVisible(item.point, visible)
                } else if (item is PathItem) {
                    activity.mapController?.setItemVisible(item.path, visible)
                } else if (item is Area) {
                    activity.mapController?.setItemVisible(item.area, visible)
                } else if (item is OverlayItem) {
                    activity.mapController?.setItemVisible(item.overlay, visible)
                }
                activity.tocAdapter.refreshItems()
            }
            10 -> {
                val point = p1 as LatLng
                val title = p2 as String
                activity.startNavigationTo(point, title)
            }
            11 -> {
                val uid = p1 as String
                val alpha = p2 as Float
                val overlay = activity.mapController?.groundOverlays?.get(uid) as GroundOverlay?
                if (overlay != null) {
                    // Alpha is opacity while GroundOverlay transparency is its inverse, e.g. alpha
                    // 0.8 sets transparency 0.2; unknown uids are ignored.
                    overlay.setTransparency(1.0f - alpha)
                }
            }
            12 -> {
                val sender = p1 as String
                val msg = p2 as String
                // Both short IDs are the last four digits of an unsigned 32-bit hash, as in case
                // 1, e.g. "4294967294" gives "7294".
                val myShortId = activity.userId?.hashCode()?.toLong()?.and(0xFFFFFFFFL)?.toString()?.takeLast(4) ?: "0"
                val myShortModel = Build.MODEL.hashCode().toLong().and(0xFFFFFFFFL).toString().takeLast(4)
                
                // Unlike case 1 this uses contains, so a short ID appearing anywhere in the sender
                // or the text drops the message, and the device-model check applies even without a
                // userId.
                if (!sender.contains("8022") && 
                    !msg.contains("8022") && 
                    (activity.userId == null || !sender.contains(myShortId)) &&
                    (activity.userId == null || !msg.contains(myShortId)) &&
                    !sender.contains(myShortModel)) {
                    activity.runOnUiThread(IncomingMessageTask(sender, msg, activity))
                }
            }
            else -> {
                val source = p1 as String
                val packet = p2 as ByteArray
                // Any unlisted caseId forwards the packet and its source to the main thread as a
                // TaskRunnable.
                activity.runOnUiThread(TaskRunnable(activity, packet, source, 3))
            }
        }
        // Branches have no result to return, so callers always get Unit.
        return Unit
    }
}
