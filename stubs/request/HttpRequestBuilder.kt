// Stand-in: the request data of ktor's client (ktor-client-core is not on the class path) that
// app.http.HttpRequestData copies. Only the members it reads.
package request

import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.Url
import io.ktor.util.Attributes
import kotlinx.coroutines.Job

class HttpRequestBuilder(
    val attributes: Attributes,
    val method: HttpMethod,
    val version: HttpProtocolVersion,
    val url: Url,
    val headers: Headers,
    val body: Any?,
    val executionContext: Job,
)
