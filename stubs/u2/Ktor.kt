// Stand-ins: u2.* stand for ktor's ContentNegotiation plugin internals as notify.ClientConfigBlock uses them:
// ConverterEntry (a registration: its content type), NegotiationConfig, and the generated request/response converter
// lambdas (only constructed).
package u2

import io.ktor.http.ContentType
import t2.PluginBuilder

class ConverterEntry(val contentType: ContentType)

class NegotiationConfig {
    val registrations = ArrayList<ConverterEntry>()
    val ignoredTypes = LinkedHashSet<Any>()
}

/**
 * Only stores its arguments, while the ktor converter it stands for transforms request bodies.
 */
class RequestConverter(val continuation: Any?, val registrations: List<ConverterEntry>, val ignoredTypes: Set<Any>, val builder: PluginBuilder)

class ResponseConverter(val continuation: Any?, val registrations: List<ConverterEntry>, val ignoredTypes: Set<Any>, val builder: PluginBuilder)
