package app.map

import android.view.View
import app.databinding.ModeSelectorBinding
import com.example.mapfest2.MainActivity
import kotlin.jvm.internal.Ref

class TransportModeClickListener(
    val holder: Ref.ObjectRef<String>,
    val mode: ModeSelectorBinding,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                holder.element = "BRIDGE"
                MainActivity.updateModeButtons(holder, mode)
            }
            else -> {
                holder.element = "BEACON"
                MainActivity.updateModeButtons(holder, mode)
            }
        }
    }
}
