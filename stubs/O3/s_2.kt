// Stand-in: O3.s_2 stands for datatransport's Logging (p = e, n = d with one argument), as
// app.map.CallbackDispatcher.c logs.
package O3

import android.util.Log

object s_2 {
    @JvmStatic
    fun p(e: Throwable, tag: String, message: String) {
        Log.e("TRuntime.$tag", message, e)
    }

    @JvmStatic
    fun n(arg: Any?, tag: String, format: String) {
        Log.d("TRuntime.$tag", String.format(format, arg))
    }
}
