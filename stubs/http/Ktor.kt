// Stand-ins: http.* are decompiled names of ktor's HTTP classes as app.compat2.CompatDecoder uses them: ContentType,
// ParametersBuilder, Parameters (also as EncodedParameters) and ParametersImpl are ktor's own,
// UrlDecoding.decodeQueryComponent is ktor's decodeURLQueryComponent.
package http

import io.ktor.http.decodeURLQueryComponent

typealias ContentType = io.ktor.http.ContentType

typealias ParametersBuilder = io.ktor.http.ParametersBuilder

object UrlDecoding {
    @JvmStatic
    fun decodeQueryComponent(text: String, start: Int = 0, end: Int = text.length, plusIsSpace: Boolean = false): String =
        text.decodeURLQueryComponent(start, end, plusIsSpace)
}

typealias EncodedParameters = io.ktor.http.Parameters

typealias Parameters = io.ktor.http.Parameters

typealias ParametersImpl = io.ktor.http.ParametersImpl
