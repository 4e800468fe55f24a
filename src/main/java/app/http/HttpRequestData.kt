package app.http

import request.HttpRequestBuilder
import protocol.ExecutionContext
import protocol.HttpMethod
import protocol.HttpProtocolVersion
import util.Attributes
import io.ktor.utils.io.ByteReadChannel
import client.HttpClientCall
import client.HttpClientCallImpl
import time.DateTime

// kind 0: built from a HttpRequestBuilder with a streaming body;
// kind 1: copy of another request whose body is kept as a byte array.
class HttpRequestData : HttpRequestBase {
    @JvmField val kind: Int
    @JvmField val callValue: HttpClientCall
    @JvmField val bodyValue: Any
    @JvmField val methodValue: HttpMethod
    @JvmField val versionValue: HttpProtocolVersion
    @JvmField val urlValue: DateTime
    @JvmField val headersValue: DateTime
    @JvmField val executionContextValue: ExecutionContext
    @JvmField val attributesValue: Attributes

    constructor(call: HttpClientCall, builder: HttpRequestBuilder) {
        this.kind = 0
        this.callValue = call
        this.attributesValue = builder.attributes
        this.methodValue = builder.method
        this.versionValue = builder.version
        this.urlValue = builder.url
        this.headersValue = builder.headers
        // A body that is not a ByteReadChannel, null included, is replaced by ByteReadChannel.Empty. This keeps
        // bodyValue a channel for kind 0, so the cast in getBody holds.
        val content = builder.body
        var channel = (content as? ByteReadChannel)
        if (channel == null) {
            channel = ByteReadChannel.Empty
        }
        this.bodyValue = channel
        this.executionContextValue = builder.executionContext
    }

    /**
     * Copies everything except the call and body from origin. The body is kept as bytes.
     */
    constructor(call: HttpClientCallImpl, body: ByteArray, origin: HttpRequestBase) {
        this.kind = 1
        this.callValue = call
        this.bodyValue = body
        this.methodValue = origin.getMethod()
        this.versionValue = origin.getVersion()
        this.urlValue = origin.getUrl()
        this.headersValue = origin.getHeaders()
        this.executionContextValue = origin.getExecutionContext()
        this.attributesValue = origin.getAttributes()
    }

    override fun getCall(): HttpClientCall {
        return this.callValue
    }
    override fun getAttributes(): Attributes {
        return this.attributesValue
    }
    override fun getBody(): ByteReadChannel {
        // Each constructor fixes the body type, a ByteArray for kind 1 and a channel for kind 0.
        // Kind 1 builds a channel from the bytes on every call, while kind 0 always returns the
        // one stored channel.
        if (this.kind != 0) {
            val bytes = bodyValue as ByteArray
            return ByteReadChannel(bytes)
        } else {
            return (this.bodyValue as ByteReadChannel)
        }
    }
    override fun getExecutionContext(): ExecutionContext {
        return this.executionContextValue
    }
    override fun getHeaders(): DateTime {
        return this.headersValue
    }
    override fun getMethod(): HttpMethod {
        return this.methodValue
    }
    override fun getUrl(): DateTime {
        return this.urlValue
    }
    override fun getVersion(): HttpProtocolVersion {
        return this.versionValue
    }
}
