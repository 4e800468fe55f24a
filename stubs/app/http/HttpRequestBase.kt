// Stand-in: ktor's HttpRequest interface as app.http.HttpRequestData implements it (with the member types it uses).
package app.http

import client.HttpClientCall
import io.ktor.utils.io.ByteReadChannel
import protocol.ExecutionContext
import protocol.HttpMethod
import protocol.HttpProtocolVersion
import time.DateTime
import util.Attributes

interface HttpRequestBase {
    fun getCall(): HttpClientCall
    fun getAttributes(): Attributes
    fun getBody(): ByteReadChannel
    fun getExecutionContext(): ExecutionContext
    fun getHeaders(): DateTime
    fun getMethod(): HttpMethod
    fun getUrl(): DateTime
    fun getVersion(): HttpProtocolVersion
}
