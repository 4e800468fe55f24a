// Stand-in: S0.n_2 stands for datatransport's LogResponse (a = next request wait); a(reader) is fromJson,
// as app.map.CallbackDispatcher.c reads a response. No backend answers here: parsing throws.
package S0

import java.io.Reader

class n_2(@JvmField val a: Long) {
    companion object {
        @JvmStatic
        fun a(reader: Reader): n_2 = throw UnsupportedOperationException("datatransport backend stand-in")
    }
}
