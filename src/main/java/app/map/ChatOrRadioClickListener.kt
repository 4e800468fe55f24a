/*
 * Handles two buttons of the settings dialog, chosen by mode. Mode 0 sends the chat input as a
 * text message over serial and BLE and records it in the activity's shared log. Any other mode
 * reads the radio fields, saves them to prefs and sends them as command frames. Frequency goes out
 * at once, and the other settings follow 150 ms later through a BroadcastTask posted on the
 * activity's handler.
 */
package app.map

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.assistant.ReticulumCipher
import app.compat2.CompatDecoder
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity

class ChatOrRadioClickListener(private val panel: DialogSettingsBinding, private val activity: MainActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> { // send chat
                val text = panel.chatInput.text.toString().trim()
                if (text.isNotEmpty()) {
                    // Input is trimmed, so whitespace-only input sends nothing. Typing " hi " with
                    // no userName gives "CHAT|ME|hi".
                    val rawMessage = "CHAT|${activity.userName ?: "ME"}|$text"
                    // The command 0x00 frame and usbFrame carry the same text, encrypted while BLE is
                    // connected, and both go to every connected link.
                    val message = if (activity.isBleConnected) ReticulumCipher.encrypt(rawMessage) else rawMessage
                    val frame = CompatDecoder.encodeFrame(0x00, message.toByteArray(Charsets.UTF_8))
                    val usbFrame = CompatDecoder.buildTextFrame(message)

                    activity.let { act ->
                        if (act.isHeltecSerialManagerInitialized && act.heltecSerialManager.isConnected()) {
                            act.heltecSerialManager.write(frame)
                            act.heltecSerialManager.write(usbFrame)
                        }
                        if (act.isHeltecBleManagerInitialized && act.heltecBleManager.isConnected()) {
                            act.heltecBleManager.send(frame)
                            act.heltecBleManager.send(usbFrame)
                        }
                        // Newest lines go in at index 0; once the list passes 30, index 30 is
                        // removed, so the oldest line drops and at most 30 remain.
                        synchronized(act.logLines) {
                            val postfix = if (act.isBleConnected) " [ENC]" else ""
                            act.logLines.add(0, "[ME]$postfix ${text}")
                            if (act.logLines.size > 30) act.logLines.removeAt(30)
                        }
                        (panel.chatLog as TextView).text = synchronized(act.logLines) { act.logLines.joinToString("\n") }
                        panel.chatInput.text.clear()
                    }
                }
            }
            else -> { // apply radio settings
                // Blank or non-numeric fields fall back to the defaults written after each elvis
                // operator.
                val frequency = (panel.frequencyInput as EditText).text.toString().toLongOrNull() ?: 917375000L
                // toByte keeps only the low 8 bits, so an entry of 300 becomes 44 and 200 becomes
                // -56; the wrapped value is also what prefs store.
                val spreadingFactor = (panel.spreadingFactorInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 11.toByte()
                val bandwidth = panel.bandwidthInput.text.toString().toLongOrNull() ?: 250000L
                val codingRate = (panel.codingRateInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 5.toByte()
                val txPower = (panel.txPowerInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 20.toByte()

                activity.let { ctx ->
                    val pref = ctx.prefs
                    // Values are saved as strings of the parsed numbers before any frame is sent.
                    // apply() writes them asynchronously.
                    pref.edit().apply {
                        putString("rnode_freq", frequency.toString())
                        putString("rnode_sf", spreadingFactor.toString())
                        putString("rnode_bw", bandwidth.toString())
                        putString("rnode_cr", codingRate.toString())
                        putString("rnode_txpower", txPower.toString())
                        apply()
                    }
                    // Four bytes, high byte first. The default 917375000 is 0x36AE0818 and goes
                    // out as 0x36, 0xAE, 0x08, 0x18; bits above 32 are dropped.
                    val freqFrame = CompatDecoder.encodeFrame(0x01, byteArrayOf(
                        (frequency shr 24).toByte(), (frequency shr 16).toByte(), (frequency shr 8).toByte(), frequency.toByte()
                    ))
                    val sfFrame = CompatDecoder.encodeFrame(0x04, byteArrayOf(spreadingFactor))  // CMD SF
                    // Same four-byte order as frequency: 250000 is 0x0003D090 and goes out as
                    // 0x00, 0x03, 0xD0, 0x90.
                    val bwFrame = CompatDecoder.encodeFrame(0x02, byteArrayOf(
                        (bandwidth shr 24).toByte(), (bandwidth shr 16).toByte(), (bandwidth shr 8).toByte(), bandwidth.toByte()
                    ))
                    val crFrame = CompatDecoder.encodeFrame(0x05, byteArrayOf(codingRate))  // CMD CR
                    val powerFrame = CompatDecoder.encodeFrame(0x03, byteArrayOf(txPower)) // CMD Power
                    val saveFrame = CompatDecoder.encodeFrame(0x0D, byteArrayOf(0x01))

                    activity.let { act2 ->
                        act2.heltecSerialManager?.let { if(it.isConnected()) it.write(freqFrame) }
                        act2.heltecBleManager?.let { ble -> if(ble.isConnected()) { ble.send(freqFrame) } }
                    }

                    activity.let { ctx2 ->
                        // Remaining settings are sent after a short delay
                        ctx2.handler.postDelayed(BroadcastTask(ctx2, sfFrame, bwFrame, crFrame, powerFrame, saveFrame, frequency, spreadingFactor, codingRate, txPower), 150)
                    }
                }
            }
        }
    }
}
