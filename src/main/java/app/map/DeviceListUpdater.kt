/*
 * Stores the latest scan result for one device in the shared map keyed by address, then rebuilds
 * the dialog's device list from scratch: a header with the count, then one row per stored entry
 * with name, address, RSSI and a pair button. The button's listener gets that row's device plus
 * the same binding and both shared references. Because the map is keyed by address, a rescan of a
 * known device updates its row in place rather than adding one. When exactly one device is stored
 * and the status view is hidden, the pair prompt is also opened for it.
 */
package app.map

import android.bluetooth.BluetoothDevice
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import binding.DialogSettingsBinding
import com.example.mapfest2.MainActivity
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

class DeviceListUpdater(
    val devices: LinkedHashMap<String, Pair<BluetoothDevice, Int>>,
    val address: String,
    val device: BluetoothDevice,
    val rssi: Int,
    val binding: DialogSettingsBinding,
    val name: String,
    val activity: MainActivity,
    val modeRef: Ref.ObjectRef<*>,
    val selectedRef: Ref.ObjectRef<*>,
) : Runnable {

    override fun run() {
        val entry = Pair(device, rssi)
        // Re-putting an existing address replaces its value but keeps its original position in the
        // LinkedHashMap, so rows keep their first-seen order.
        devices.put(address, entry)
        val container = binding.deviceContainer
        // Every run rebuilds all rows, so clearing first stops rows from piling up across runs.
        container.removeAllViews()
        val empty = devices.isEmpty()
        if (!empty) {
            val header = TextView(activity)
            header.setText("Nearby Devices (" + devices.size + " found):")
            header.setTextColor(Color.parseColor("#00E5FF"))
            header.setTextSize(12.0f)
            header.setTypeface(null, Typeface.BOLD)
            header.setPadding(0, 4, 0, 4)
            container.addView(header)
            for (item in devices.values) {
                val itemDevice = item.first
                val itemRssi = item.second
                // Shadows the constructor's name, so each row shows its own device's name, or the
                // fallback when it reports null.
                val name = itemDevice.getName() ?: "Heltec Node"
                val address = itemDevice.getAddress()
                val layout = LinearLayout(activity)
                layout.setOrientation(LinearLayout.HORIZONTAL)
                layout.setPadding(12, 10, 12, 10)
                val parseColor = Color.parseColor("#1AFFFFFF")
                layout.setBackground(ColorDrawable(parseColor))
                val params: ViewGroup.MarginLayoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 4, 0, 4)
                layout.setLayoutParams(params)
                layout.setGravity(Gravity.CENTER_VERTICAL)
                val infoView = TextView(activity)
                infoView.setText(name + "\n" + address + " \u2022 RSSI: " + itemRssi + "dBm")
                infoView.setTextColor(Color.WHITE)
                infoView.setTextSize(12.0f)
                // Zero width with weight 1 lets the text fill whatever width the button leaves.
                infoView.setLayoutParams(LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
                val button = MaterialButton(activity, null as AttributeSet?)
                button.setText("PAIR / ADD")
                button.setTextSize(11.0f)
                button.setTextColor(Color.parseColor("#1A0B2E"))
                button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00E5FF")))
                // Each listener captures this row's device, name and address, not the ones passed
                // to the constructor.
                button.setOnClickListener(
                    PhoneVerifyClickListener(
                        activity,
                        itemDevice,
                        name,
                        address,
                        modeRef,
                        binding,
                        selectedRef,
                    ),
                )
                layout.addView(infoView)
                layout.addView(button)
                container.addView(layout)
            }
        }
        // Only one device found and no connection in progress: offer it directly
        if (devices.size == 1 && binding.statusView.visibility != View.VISIBLE) {
            // This is the constructor's name, not the loop variable; an empty name falls back
            // here, while the loop only falls back on null.
            val deviceName = name
            val displayName = if (deviceName.length == 0) "Heltec Node" else deviceName
            // With a size of 1 right after the put, the only entry is this address, so the prompt
            // targets the device just reported.
            MainActivity.showPairPrompt(modeRef, binding, selectedRef, displayName, address)
        }
    }
}
