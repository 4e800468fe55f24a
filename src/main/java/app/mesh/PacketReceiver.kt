/*
 * Decodes each raw packet from a peer and turns it into calls on the listener's second value, a
 * callback that takes a key and a text. The low nibble of the first byte picks the path: a
 * non-zero nibble gives a ManagementFrame, while zero leads on to an MLL location, announce or
 * data frame, chosen by the bytes after it. Announces record their hash in the listener's fourth
 * map. The other frames are reduced to text marked with LOC|, CHAT|, MSG: and similar prefixes
 * before they reach the callback. Packets that fit no frame but have a zero low nibble get a
 * looser text decode.
 */
package app.mesh

import android.util.Log
import app.assistant.AnnounceFrame
import app.assistant.DataFrame
import app.assistant.ManagementFrame
import app.assistant.PacketWrapper
import app.assistant.ReticulumCipher
import app.compat2.CompatDecoder
import app.protocol.Packet
import app.sync.FavoritesSyncListener

/**
 * Used as a function value taking the packet bytes and an optional source name; the constructor's
 * peer supplies the name when the source is null.
 */
class PacketReceiver(private val listener: FavoritesSyncListener, private val peer: Peer) : (ByteArray, String?) -> Unit {
    /**
     * Re-reads and casts the listener's second value on every access, so each callback call uses
     * whatever it holds at that moment.
     */
    private val callback get() = listener.second as (Any?, Any?) -> Any?

    override fun invoke(packet: ByteArray, source: String?) {
        val sourcePeer = source ?: peer.getName()
        
        (listener.fifth as ((Any?, Any?) -> Any?)?)?.invoke(sourcePeer, packet)
        
        // An empty packet yields 0 here, so it skips the GNSS branch and the final fallback.
        val firstByte = packet.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        val headerType = firstByte and 0x0F
        
        // Header type 9 is decoded as a GNSS fix straight from the bytes after the header, before
        // and independent of the frame parsing below.
        if (headerType == 9 && packet.size > 1) {
            val fix = CompatDecoder.parseLocation(packet.sliceArray(1 until packet.size))
            if (fix != null) {
                Log.d("ReticulumStack", "Decoded GNSS fix from $sourcePeer: ${fix.latitude}, ${fix.longitude} (sats: ${fix.satellites})")
                callback.invoke("GNSS:$sourcePeer", "${fix.latitude}|${fix.longitude}|${fix.satellites}")
            }
        }
        
        // For example, header byte 0x39 gives frameType 9 and propagationType 3, so the type name
        // becomes "GNSS(P3)".
        val frame: Packet? = if (packet.isNotEmpty()) {
            val headerByte = packet[0].toInt() and 0xFF
            val frameType = headerByte and 0x0F
            val propagationType = headerByte ushr 4

            // A non-zero low nibble marks a management frame
            if (frameType != 0) {
                val typeName = when (frameType) {
                    1 -> "Freq"
                    2 -> "BW"
                    3 -> "Power"
                    4 -> "SF"
                    5 -> "CR"
                    7 -> "Disp"
                    8 -> "Detect"
                    13 -> "Save"
                    9 -> "GNSS"
                    else -> "K-$frameType"
                }
                ManagementFrame("$typeName(P$propagationType)", packet.sliceArray(1 until packet.size))
            } else {
                // 'M','F' after the header byte marks a binary MLL location packet
                val mllCandidate = if (packet.size >= 17 && (packet[1] == 0x4D.toByte() && packet[2] == 0x46.toByte())) {
                    CompatDecoder.parseBinaryLocation(packet.sliceArray(1 until packet.size))
                } else null

                if (mllCandidate != null) {
                    PacketWrapper(mllCandidate)
                } else if (packet.size >= 3) {
                    when (packet[1].toInt()) {
                        1 -> {
                            // Announce layout: bytes 13 to 44 are a 32-byte identity hash and the
                            // rest is app data, so a 45-byte packet carries empty app data.
                            if (packet.size >= 45) {
                                val identityHash = packet.sliceArray(13 until 45)
                                val appData = packet.sliceArray(45 until packet.size)
                                AnnounceFrame(identityHash, appData)
                            } else null
                        }
                        0 -> {
                            // Bytes 3 to 18 are a 16-byte destination hash. A 25-byte packet, for
                            // example, leaves a 6-byte payload.
                            if (packet.size >= 19) {
                                val destHash = packet.sliceArray(3 until 19)
                                val payload = packet.sliceArray(19 until packet.size)
                                DataFrame(destHash, payload)
                            } else null
                        }
                        else -> null
                    }
                } else null
            }
        } else null

        if (frame != null) {
            when (frame) {
                is AnnounceFrame -> {
                    // Lowercase two-digit hex per byte, so a 32-byte hash gives a 64-character
                    // key; a repeat announce only overwrites its timestamp.
                    val hashHex = frame.identityHash.joinToString("") { "%02x".format(it) }
                    (listener.fourth as MutableMap<Any?, Any?>).put(hashHex, System.currentTimeMillis())
                    Log.d("ReticulumStack", "Discovered Node: $hashHex via $sourcePeer")
                }
                is DataFrame -> {
                    val destHex = frame.destinationHash.joinToString("") { "%02x".format(it) }
                    val shortDest = destHex.take(8)
                    val rawString = frame.payload.toString(Charsets.UTF_8).trim()
                    // Drops every character outside printable ASCII (codes 32 to 126), so
                    // multi-byte UTF-8 text loses those characters.
                    val cleanString = rawString.filter { it.code in 32..126 }

                    when {
                        // The first matching marker wins, in the order LOC|, ENC|, CHAT|, MSG:.
                        // Any text before the marker is discarded, so "xxLOC|1|2" becomes
                        // "LOC|1|2".
                        cleanString.contains("LOC|") -> {
                            val loc = "LOC|" + cleanString.substringAfter("LOC|")
                            callback.invoke("LOC:$sourcePeer", loc)
                        }
                        cleanString.contains("ENC|") -> {
                            val encryptedData = "ENC|" + cleanString.substringAfter("ENC|")
                            // A null from decryption drops the packet silently.
                            val decrypted = ReticulumCipher.decrypt(encryptedData)
                            if (decrypted != null) {
                                if (decrypted.contains("CHAT|")) {
                                    val chatPayload = "CHAT|" + decrypted.substringAfter("CHAT|")
                                    // The sender is the second '|' field, so "CHAT|n1|hi" is sent
                                    // under "n1"; without a second field it falls back to the
                                    // first 8 hex digits of the destination.
                                    val senderName = chatPayload.split("|").getOrNull(1) ?: shortDest
                                    callback.invoke(senderName, chatPayload)
                                } else {
                                    callback.invoke(shortDest, decrypted)
                                }
                            }
                        }
                        cleanString.contains("CHAT|") -> {
                            val chatPayload = "CHAT|" + cleanString.substringAfter("CHAT|")
                            callback.invoke(shortDest, chatPayload)
                        }
                        cleanString.contains("MSG:") -> {
                            callback.invoke(shortDest, "MSG:" + cleanString.substringAfter("MSG:"))
                        }
                        // This fallback rejects short digit-and-colon strings. "12:34" fails
                        // because it is only 5 long, contains ':' and has no other character.
                        // "hello" passes.
                        cleanString.count { it == '?' } <= 2 && !cleanString.contains("L?OC") && (cleanString.length > 5 || !cleanString.contains(":")) && cleanString.isNotEmpty() && cleanString.any { !it.isDigit() && it != ':' } -> {
                            callback.invoke(shortDest, cleanString)
                        }
                    }
                }
                is ManagementFrame -> {
                    if (frame.type.startsWith("GNSS") && frame.data.isNotEmpty()) {
                        val fix = CompatDecoder.parseLocation(frame.data)
                        if (fix != null) {
                            callback.invoke("GNSS:$sourcePeer", "${fix.latitude}|${fix.longitude}|${fix.satellites}")
                        }
                    }
                    // Printable data is appended as text. Anything else becomes hex, for example
                    // bytes 0x0A,0x01 give ": [0x0a01]".
                    val dataStr = if (frame.data.isNotEmpty()) {
                        val isAscii = frame.data.all { it.toInt() in 32..126 }
                        if (isAscii) ": ${frame.data.toString(Charsets.UTF_8)}"
                        else ": [0x${frame.data.joinToString("") { "%02x".format(it) }}]"
                    } else ""
                    Log.d("ReticulumStack", "Management: ${frame.type} $dataStr")
                    // Every management frame, including GNSS ones, is also reported under the "HW"
                    // key.
                    callback.invoke("HW", frame.type + dataStr)
                }
                is PacketWrapper -> {
                    val mll = frame.packet
                    val senderIdStr = mll.senderId.toString()

                    // Sender ids whose text form ends in this fixed suffix are only logged and
                    // dropped.
                    if (senderIdStr.endsWith("8022")) {
                        Log.d("ReticulumStack", "Ignoring self phone MLL packet (${mll.senderId})")
                    } else {
                        // The node name keeps the last four characters of the id, so senderId
                        // 12345678 becomes "Node-5678".
                        val senderNode = "Node-${senderIdStr.takeLast(4)}"
                        val lat = mll.latitude
                        val lon = mll.longitude
                        val isSos = mll.isSos
                        
                        Log.d("ReticulumStack", "Decoded MLL packet from $sourcePeer: Node=${mll.senderId}, Lat=$lat, Lon=$lon, SOS=$isSos")
                        
                        // The last field is 8 when isOnboardGnss is set and 12 otherwise.
                        val loc = "LOC|$lat|$lon|$senderNode|${if (mll.isOnboardGnss) 8 else 12}"
                        callback.invoke("LOC:$senderNode", loc)
                        
                        if (isSos) {
                            // An SOS is reported as a separate callback, in addition to the
                            // location above.
                            callback.invoke("SOS:$senderNode", "EMERGENCY SOS from $senderNode")
                        }
                    }
                }
            }
        } else if (headerType == 0 && packet.size > 1) {
            val dataBytes = packet.sliceArray(1 until packet.size)
            val cleanString = dataBytes.toString(Charsets.UTF_8).trim().filter { it.code in 32..126 }
            if (cleanString.contains("LOC|")) {
                callback.invoke("LOC:$sourcePeer", "LOC|" + cleanString.substringAfter("LOC|"))
            } else if (cleanString.contains("ENC|")) {
                val encryptedData = "ENC|" + cleanString.substringAfter("ENC|")
                val decrypted = ReticulumCipher.decrypt(encryptedData)
                if (decrypted != null) {
                    if (decrypted.contains("CHAT|")) {
                        val chatPayload = "CHAT|" + decrypted.substringAfter("CHAT|")
                        val senderName = chatPayload.split("|").getOrNull(1) ?: "CHAT"
                        callback.invoke(senderName, chatPayload)
                    } else {
                        callback.invoke("MESH", decrypted)
                    }
                }
            } else if (cleanString.contains("CHAT|")) {
                val chatPayload = "CHAT|" + cleanString.substringAfter("CHAT|")
                val senderName = chatPayload.split("|").getOrNull(1) ?: "CHAT"
                callback.invoke(senderName, chatPayload)
            } else if (cleanString.contains("MSG:")) {
                callback.invoke("MESH", "MSG:" + cleanString.substringAfter("MSG:"))
            } else if (cleanString.length > 3 && !cleanString.contains("?") && cleanString.any { !it.isDigit() && it != ':' }) {
                callback.invoke("MESH", cleanString)
            }
        }
    }
}
