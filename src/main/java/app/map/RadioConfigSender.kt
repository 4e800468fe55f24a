package app.map

import android.widget.Toast
import com.example.mapfest2.MainActivity

/**
 * The radio fields are used only for the confirmation text, while saveFrame is what gets written.
 */
class RadioConfigSender(

    private val activity: MainActivity,

    private val saveFrame: ByteArray,

    private val frequencyHz: Long,

    private val spreadingFactor: Byte,

    private val codingRate: Byte,

    private val txPower: Byte

) : Runnable {

    override fun run() {

        // The same frame goes to every link that is connected, so it can be written twice.
        if (activity.heltecSerialManager.isConnected()) {

            activity.heltecSerialManager.write(saveFrame)

        }

        if (activity.heltecBleManager.isConnected()) {

            activity.heltecBleManager.send(saveFrame)

        }

        // Shown even when no link was connected. For example, 915000000 Hz displays as 915.0MHz.
        Toast.makeText(

            activity,

            "Radio Config (Freq: ${frequencyHz / 1_000_000.0}MHz, SF$spreadingFactor, CR$codingRate, ${txPower}dBm) Sent & Saved!",

            Toast.LENGTH_SHORT

        ).show()

    }

}
