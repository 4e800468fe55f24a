/*
 * Sets the shared mode ref to "BRIDGE" for kind 0, or "BEACON" for any other kind, then calls
 * updateModeButtons so the selector shows the new mode.
 */
package app.map

import android.view.View
import app.databinding.ModeSelectorBinding
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

class TransportModeClickListener(
    val modeRef: Ref.ObjectRef<String>,
    val modes: ModeSelectorBinding,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                modeRef.element = "BRIDGE"
                MainActivity.updateModeButtons(modeRef, modes)
            }
            else -> {
                modeRef.element = "BEACON"
                MainActivity.updateModeButtons(modeRef, modes)
            }
        }
    }
}
