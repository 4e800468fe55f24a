// Stand-in: ktor's client HttpRequest interface (ktor-client-core is not on the class path), as
// app.http.HttpRequestData implements it.
package app.http

import client.HttpClientCall
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.Url
import io.ktor.util.Attributes
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Job

interface HttpRequestBase {
    fun getCall(): HttpClientCall
    fun getAttributes(): Attributes
    fun getBody(): ByteReadChannel
    fun getExecutionContext(): Job
    fun getHeaders(): Headers
    fun getMethod(): HttpMethod
    fun getUrl(): Url
    fun getVersion(): HttpProtocolVersion
}
