/*
 * Handles one incoming mesh event in one of two modes, fixed by which constructor built the task.
 * Mode 0 announces a new mesh member with a toast, optional speech and a vibration. Mode 1 picks a
 * branch by prefix. GNSS, LOC and GPS/FIX payloads become map node updates through
 * updateNodeLocation. Everything else is decrypted if needed and turned into chat text for
 * handleChatMessage. Text that is neither chat nor a SYS/HW event also goes to logMessage.
 */
package app.map

import android.os.VibrationEffect
import android.speech.tts.TextToSpeech
import android.widget.Toast
import app.assistant.ReticulumCipher
import com.example.mapfest2.MainActivity

/**
 * The fields are set once by a constructor, and mode alone selects the branch in run.
 */
class IncomingMessageTask : Runnable {
    private val activity: MainActivity
    private val message: String
    private val mode: Int
    private val sourceId: String

    /**
     * Mode 0: the toast shows sourceId, while speech spells out message.
     */
    constructor(activity: MainActivity, sourceId: String, message: String) {
        this.mode = 0
        this.activity = activity
        this.sourceId = sourceId
        this.message = message
    }

    /**
     * Mode 1 takes the same types in a different order, so only argument order picks the mode;
     * swapping arguments at a call site silently switches the behavior.
     */
    constructor(sourceId: String, message: String, activity: MainActivity) {
        this.mode = 1
        this.activity = activity
        this.sourceId = sourceId
        this.message = message
    }

    override fun run() {
        when (mode) {
            0 -> {
                // New mesh member announcement
                Toast.makeText(activity, "Mesh Member: $sourceId", Toast.LENGTH_LONG).show()
                if (activity.ttsEnabled) {
                    // Spell the ID out character by character
                    val spaced = message.toCharArray().joinToString(separator = " ")
                    activity.ttsHelper.enqueue(TextToSpeech.QUEUE_FLUSH, "I've discovered a new guest on the mesh, ID $spaced", "AI_CHAT")
                }
                val vibrator = activity.vibrator
                vibrator?.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            }
            else -> {
                // For example, sourceId "GNSS:42" with message "52.1|4.3|2" updates node "42" with
                // 2 hops. An unparsable number becomes 0.0, and a zero in either coordinate skips
                // the update.
                if (sourceId.startsWith("GNSS:")) {
                    val sourceNodeId = sourceId.removePrefix("GNSS:")
                    val coords = message.split("|")
                    if (coords.size >= 2) {
                        val lat = coords[0].toDoubleOrNull() ?: 0.0
                        val lng = coords[1].toDoubleOrNull() ?: 0.0
                        val hops = if (coords.size > 2) coords[2].toIntOrNull() ?: 0 else 0
                        if (lat != 0.0 && lng != 0.0) activity.updateNodeLocation(sourceNodeId, com.google.android.gms.maps.model.LatLng(lat, lng), hops, "BRIDGE")
                    }
                } else if (sourceId.startsWith("LOC:") || message.contains("LOC|")) {
                    // Location report: keep only the part from LOC| on
                    val cleanId = if (sourceId.startsWith("LOC:")) sourceId.removePrefix("LOC:") else sourceId
                    // For example, "xx LOC|52.1|4.3|Anna, stage|1" becomes "LOC|52.1|4.3|Anna,
                    // stage|1". So parts[0] is "LOC", the coordinates are at 1 and 2, the name at
                    // 3 and the hops at 4.
                    val cleanMsg = if (message.contains("LOC|")) "LOC|" + message.substringAfter("LOC|") else message
                    val parts = cleanMsg.split("|")
                    if (parts.size >= 3) {
                        val lat = parts[1].toDoubleOrNull() ?: 0.0
                        val lng = parts[2].toDoubleOrNull() ?: 0.0
                        val name = parts.getOrNull(3)?.trim() ?: ""
                        val hops = parts.getOrNull(4)?.toIntOrNull() ?: 0
                        // The type is read from index 6, and index 5 is ignored. With fewer than
                        // seven fields the type defaults to "BRIDGE".
                        val type = if (parts.size > 6) parts[6].trim() else "BRIDGE"

                        // Take the nickname from the name field (before any comma)
                        // and append [Beacon] if coming from a Beacon
                        var displayNode = name.substringBefore(",").trim()
                        // Either the type field or the name can mark a beacon, and both checks
                        // ignore case.
                        val isBeacon = type.contains("BEACON", true) || name.contains("Beacon", true)
                        if (isBeacon && !displayNode.contains("[Beacon]", ignoreCase = true)) {
                            displayNode += " [Beacon]"
                        }

                        // Fall back to the sender ID if the name is empty or only digits
                        if (displayNode.all { it.isDigit() }) displayNode = if (isBeacon) "$cleanId [Beacon]" else cleanId

                        if (lat != 0.0 && lng != 0.0) {
                            // Beacons are always reported with type "BEACON", whatever field 6
                            // said.
                            activity.updateNodeLocation(displayNode, com.google.android.gms.maps.model.LatLng(lat, lng), hops, if (isBeacon) "BEACON" else type)
                        }
                    }
                } else if (message.startsWith("GPS:") || message.startsWith("FIX:")) {
                    // Coordinates may be separated by commas, pipes or whitespace
                    val cleanMsg = message.substringAfter(":", message)
                    val parts = cleanMsg.split(Regex("[,|\\s]+"))
                    if (parts.size >= 2) {
                        val lat = parts[0].toDoubleOrNull() ?: 0.0
                        val lng = parts[1].toDoubleOrNull() ?: 0.0
                        val hops = parts.getOrNull(2)?.toIntOrNull() ?: 0
                        if (lat != 0.0 && lng != 0.0) activity.updateNodeLocation(sourceId, com.google.android.gms.maps.model.LatLng(lat, lng), hops, "BRIDGE")
                    }
                } else {
                    var textMsg = message
                    if (message.startsWith("ENC|")) {
                        // If decryption returns null, the raw ENC| text is kept and handled below
                        // like any other text.
                        val dec = ReticulumCipher.decrypt(message)
                        if (dec != null) textMsg = dec
                    }
                    if (textMsg.startsWith("CHAT|")) {
                        val parts = textMsg.split("|")
                        // For example, "CHAT|Bob|hi" gives "Bob|hi", and "CHAT|hi" gives
                        // "<sourceId>|hi". Only fields 1 and 2 are used, so "CHAT|Bob|a|b" gives
                        // "Bob|a".
                        val chatText = when {
                            parts.size >= 3 -> "${parts[1]}|${parts[2]}"
                            parts.size == 2 -> "$sourceId|${parts[1]}"
                            else -> "$sourceId|${textMsg.removePrefix("CHAT|")}"
                        }
                        activity.handleChatMessage(chatText)
                    } else if (textMsg.startsWith("MSG:")) {
                        activity.handleChatMessage(textMsg.removePrefix("MSG:"))
                    } else if (!sourceId.equals("SYS") && !sourceId.equals("HW") && !textMsg.startsWith("Discovered:")) {
                        // If it's a raw string from a node and NOT a system/HW event, treat as chat
                        activity.handleChatMessage("$sourceId|$textMsg")
                    }

                    // Log everything that is neither a CHAT/MSG message nor a SYS/HW event
                    if (!textMsg.startsWith("CHAT|") && !textMsg.startsWith("MSG:") && !sourceId.equals("SYS") && !sourceId.equals("HW")) {
                        activity.logMessage("$sourceId|$textMsg", false)
                    }
                }
            }
        }
    }
}
