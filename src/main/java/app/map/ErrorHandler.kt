/*
 * Casts its input to an Exception and runs a ButtonErrorRunnable for the stored button and
 * activity on the UI thread, then returns Unit.
 */
package app.map

import android.widget.Button
import com.example.mapfest2.MainActivity

class ErrorHandler(
    private val activity: MainActivity,
    private val button: Button,
    private val typeFlag: Int
) : Function1<Any?, Any> {
    override fun invoke(input: Any?): Any {
        val error = input as Exception
        // typeFlag 0 passes mode 1 and any other value passes mode 0.
        when (typeFlag) {
            0 -> {
                activity.runOnUiThread(ButtonErrorRunnable(button, activity, error, 1))
            }
            else -> {
                activity.runOnUiThread(ButtonErrorRunnable(button, activity, error, 0))
            }
        }
        return Unit
    }
}
