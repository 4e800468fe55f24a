package app.map

import android.widget.Button
import android.widget.Toast
import com.example.mapfest2.MainActivity

/**
 * Hands the verify dialog's button back after a failed step: mode 1 after a failed SMS request,
 * any other mode after a refused code.
 */
class ButtonErrorRunnable(
    private val button: Button,
    private val activity: MainActivity,
    private val error: Exception,
    private val mode: Int
) : Runnable {
    override fun run() {
        button.isEnabled = true
        button.text = if (mode == 1) "Send Code" else "Verify Code"
        Toast.makeText(activity, "Verification failed: ${error.message}", Toast.LENGTH_LONG).show()
    }
}
