package app.map

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.assistant.ReticulumCipher
import app.compat2.CompatDecoder
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity

/**
 * mode 0 sends chat; any other value applies the radio settings.
 */
class ChatOrRadioClickListener(private val panel: DialogSettingsBinding, private val activity: MainActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> { // send chat
                val text = panel.chatInput.text.toString().trim()
                if (text.isNotEmpty()) {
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
                        // The log keeps the newest entry first and holds at most 30; adding a 31st
                        // drops the oldest.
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
                // Blank or non-numeric fields fall back to 917375000, SF 11, 250000, CR 5 and
                // power 20. toByte keeps only the low 8 bits, so an entry of 300 becomes 44.
                val f = (panel.frequencyInput as EditText).text.toString().toLongOrNull() ?: 917375000L
                val s = (panel.spreadingFactorInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 11.toByte()
                val b = panel.bandwidthInput.text.toString().toLongOrNull() ?: 250000L
                val c = (panel.codingRateInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 5.toByte()
                val p = (panel.txPowerInput as EditText).text.toString().toIntOrNull()?.toByte() ?: 20.toByte()

                activity.let { ctx ->
                    val pref = ctx.prefs
                    pref.edit().apply {
                        putString("rnode_freq", f.toString())
                        putString("rnode_sf", s.toString())
                        putString("rnode_bw", b.toString())
                        putString("rnode_cr", c.toString())
                        putString("rnode_txpower", p.toString())
                        apply()
                    }
                    // Frequency goes out as four big-endian bytes, and higher bits are dropped;
                    // 917375000 is sent as 36 9E C5 D8.
                    val fFrame = CompatDecoder.encodeFrame(0x01, byteArrayOf(
                        (f shr 24).toByte(), (f shr 16).toByte(), (f shr 8).toByte(), f.toByte()
                    ))
                    val sFrame = CompatDecoder.encodeFrame(0x04, byteArrayOf(s))  // CMD SF
                    val bFrame = CompatDecoder.encodeFrame(0x02, byteArrayOf(
                        (b shr 24).toByte(), (b shr 16).toByte(), (b shr 8).toByte(), b.toByte()
                    ))
                    val cFrame = CompatDecoder.encodeFrame(0x05, byteArrayOf(c))  // CMD CR
                    val pFrame = CompatDecoder.encodeFrame(0x03, byteArrayOf(p)) // CMD Power
                    val phyConf = CompatDecoder.encodeFrame(0x0D, byteArrayOf(0x01))

                    activity.let { act2 ->
                        act2.heltecSerialManager?.let { if(it.isConnected()) it.write(fFrame) }
                        act2.heltecBleManager?.let { z -> if(z.isConnected()) { z.send(fFrame) } }
                    }

                    activity.let { ctx2 ->
                        // Remaining settings are sent after a short delay
                        ctx2.handler.postDelayed(BroadcastTask(ctx2, sFrame, bFrame, cFrame, pFrame, phyConf, f, s, c, p), 150)
                    }
                }
            }
        }
    }
}
