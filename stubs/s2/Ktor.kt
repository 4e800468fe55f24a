// Stand-ins: s2.* stand for ktor client plugin internals as notify.ClientConfigBlock uses them: the hook objects
// (CallHooks), the configs of HttpCallValidator (ValidatorConfig), HttpPlainText (CharsetConfig) and HttpTimeout
// (TimeoutConfig), the charset ordering, a logger holder, and the generated handler lambdas (only constructed).
package s2

import java.nio.charset.Charset
import m2.Client

object CallHooks {
    val beforeSend: Any = "BeforeSend"
    val afterSend: Any = "AfterSend"
    val requestError: Any = "RequestError"
    val receiveError: Any = "ReceiveError"
    val renderBody: Any = "RenderRequest"
    val onCall: Any = "OnCall"
}

object TransformLog {
    val logger: Any = "io.ktor.client.plugins"
}

class ValidatorConfig {
    var expectSuccess: Boolean = true
    val responseValidators = ArrayList<Any?>()
    val exceptionHandlers = ArrayList<Any?>()
}

class CharsetConfig {
    val charsets = LinkedHashSet<Charset>()
    val charsetQuality = LinkedHashMap<Charset, Float>()
    var responseCharsetFallback: Charset = Charsets.UTF_8
}

/**
 * Any value is accepted here; ktor's HttpTimeout configuration rejects a timeout that isn't
 * positive.
 */
class TimeoutConfig {
    var requestTimeoutMillis: Long? = null
    var connectTimeoutMillis: Long? = null
    var socketTimeoutMillis: Long? = null
}

/** Kind 0 orders charsets by name; any other kind orders (charset, quality) pairs by quality, highest first. */
class CharsetOrder(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        0 -> (a as Charset).name().compareTo((b as Charset).name())
        else -> ((b as Pair<*, *>).second as Float).compareTo((a as Pair<*, *>).second as Float)
    }
}

class BodyInterceptor(val kind: Int, val continuation: Any?)

class RequestInterceptor(val kind: Int, val continuation: Any?)

class ValidateBlock(val kind: Int, val continuation: Any?)

class ExpectSuccessBlock(val expectSuccess: Boolean, val continuation: Any?)

class ErrorHandlerBlock(val handlers: List<Any?>, val continuation: Any?, val kind: Int)

class RenderCharsetBlock(val acceptCharset: String, val requestCharset: Charset, val continuation: Any?)

class DecodeCharsetBlock(val fallback: Charset, val continuation: Any?)

class InterceptorBlock(val args: List<Any?>) {
    constructor(client: Client, continuation: Any?) : this(listOf(client))
    constructor(requestTimeout: Long?, connectTimeout: Long?, socketTimeout: Long?, continuation: Any?) :
        this(listOf(requestTimeout, connectTimeout, socketTimeout))
}
