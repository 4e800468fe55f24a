// Stand-in: http.UrlDecoding stands for ktor's URL decoding as app.compat2.CompatDecoder calls it;
// decodeQueryComponent is ktor's decodeURLQueryComponent.
package http

import io.ktor.http.decodeURLQueryComponent

object UrlDecoding {
    @JvmStatic
    fun decodeQueryComponent(text: String, start: Int = 0, end: Int = text.length, plusIsSpace: Boolean = false): String =
        text.decodeURLQueryComponent(start, end, plusIsSpace)
}
