// Stand-in: ktor's HttpRequestBuilder as app.http.HttpRequestData reads it under other names (url and headers
// are typed as that file types them). Only the members it reads.
package request

import protocol.ExecutionContext
import protocol.HttpMethod
import protocol.HttpProtocolVersion
import time.DateTime
import util.Attributes

class HttpRequestBuilder(
    val attributes: Attributes,
    val method: HttpMethod,
    val version: HttpProtocolVersion,
    val url: DateTime,
    val headers: DateTime,
    val body: Any?,
    val executionContext: ExecutionContext,
)
