// Stand-ins: R0.* stand for datatransport's CCT backend request (b_2: a = URL, b = body, c = API key),
// response (c_2: status, redirect, next request wait) and backend (d_2: a = the JSON encoder, g = read timeout) as
// app.map.CallbackDispatcher.c uses them. Only those members.
package R0

import java.io.Writer
import java.net.URL

class b_2(@JvmField val a: URL, @JvmField val b: Any?, @JvmField val c: String?)

class c_2(val code: Int, val redirect: URL?, val nextRequestMillis: Long)

class d_2(@JvmField val a: Encoder, @JvmField val g: Int) {
    interface Encoder {
        fun encode(value: Any?, writer: Writer)
    }
}
