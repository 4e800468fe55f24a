/*
 * Runs one of several configuration blocks for an HTTP client and its plugins, chosen by the
 * integer kind. Each block casts the single untyped argument to the type that kind expects. Most
 * kinds register hooks or pipeline interceptors on a PluginBuilder or Client, reading the plugin
 * config once and handing those values to the hook objects. Others set flags on an OkHttp builder
 * or a validator config, or turn a value into a string. Only kind is stored, so every call runs
 * its block afresh against whatever argument it receives.
 */
package notify

import A2.RequestPhases
import B2.ResponsePhases
import O3.CharsetNames
import O3.SerializerSettings
import m2.Client
import m2.ClientConfig
import m2.ClientInterceptor
import m2.HookBlock
import okhttp3.OkHttpClient
import s2.BodyInterceptor
import s2.CallHooks
import s2.CharsetConfig
import s2.CharsetOrder
import s2.DecodeCharsetBlock
import s2.ErrorHandlerBlock
import s2.ExpectSuccessBlock
import s2.InterceptorBlock
import s2.RenderCharsetBlock
import s2.RequestInterceptor
import s2.TimeoutConfig
import s2.TransformLog
import s2.ValidateBlock
import s2.ValidatorConfig
import t2.PluginBuilder
import t2.PluginHooks
import u2.ConverterEntry
import u2.NegotiationConfig
import u2.RequestConverter
import u2.ResponseConverter
import u3.DispatcherElement
import kotlin.math.roundToInt

// Client configuration object; [kind] selects which block runs
class ClientConfigBlock(val kind: Int) : (Any?) -> Any? {

    /**
     * The config argument is ignored, and this always builds kind 11.
     */
    constructor(config: ClientConfig) : this(11)

    /**
     * Each branch casts its argument, so passing the wrong type for a kind throws
     * ClassCastException. The else branch returns null instead.
     */
    override fun invoke(o: Any?): Any? {
        // The result is Unit for every kind that only registers or sets something. Kinds 0 and 19
        // return a computed value, and any other kind returns the argument only when it is a
        // DispatcherElement.
        return when (kind) {
            // This delegates straight to APIControllerKt.a with the settings, and whatever that
            // returns becomes the result.
            0 -> APIControllerKt.a(o as SerializerSettings)
            // Kinds 1-5 (Firebase AI's text-part and content blocks) fall to the default branch.
            6 -> {
                val client = o as Client
                val logger = TransformLog.logger
                val requestInterceptor = ClientInterceptor(3, null, 1)
                // One interceptor goes on Render and two on Parse, and the two Parse interceptors
                // are registered in the order shown.
                client.requestPipeline.intercept(RequestPhases.Render, requestInterceptor)
                // Only this Parse interceptor is built with the client itself, while the Render
                // interceptor and the second Parse interceptor differ from each other only in
                // their third argument.
                val responseInterceptor = InterceptorBlock(client, null)
                val responsePipeline = client.responsePipeline
                val parse = ResponsePhases.Parse
                responsePipeline.intercept(parse, responseInterceptor)
                responsePipeline.intercept(parse, ClientInterceptor(3, null, 2))
                Unit
            }
            // Kinds 7 and 9 do nothing.
            7 -> Unit
            8 -> {
                // Only these three flags change, and every other builder setting is left as the
                // caller set it.
                val builder = o as OkHttpClient.Builder
                // Redirects, including those that switch protocol, come back to the caller as
                // plain responses. Only connection failures are retried.
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                builder.retryOnConnectionFailure(true)
                Unit
            }
            9 -> Unit
            10 -> {
                val builder = o as PluginBuilder
                // Both hooks receive new instances each time this kind is invoked.
                builder.on(CallHooks.beforeSend, BodyInterceptor(3, null))
                builder.on(CallHooks.afterSend, RequestInterceptor(2, null))
                Unit
            }
            11 -> {
                // The secondary constructor selects this block. It changes the config in place,
                // and any validators already in the list stay ahead of the new one.
                val config = o as ValidatorConfig
                // expectSuccess is turned off before the validator is appended.
                config.expectSuccess = false
                val validator = ValidateBlock(2, null)
                config.responseValidators.add(validator)
                Unit
            }
            12 -> {
                val builder = o as PluginBuilder
                // Unlike the other PluginBuilder kinds, this one reaches through builder.client to
                // the receive pipeline directly instead of registering a hook.
                val receivePipeline = builder.client.receivePipeline
                val interceptor = ClientInterceptor(3, null, 3)
                receivePipeline.intercept(ResponsePhases.Receive, interceptor)
                Unit
            }
            13 -> {
                val builder = o as PluginBuilder
                val config = builder.pluginConfig as ValidatorConfig
                // The lists are reversed so the most recently added validator or handler runs
                // first.
                val responseValidators = config.responseValidators.reversed()
                // reversed() returns new lists, so validators or handlers added to the config
                // after this point are not seen by the hooks below.
                val exceptionHandlers = config.exceptionHandlers.reversed()
                // This is read once at install, so later changes to the config are not seen by the
                // hook.
                val expectSuccess = config.expectSuccess
                builder.on(PluginHooks.setupRequest, ExpectSuccessBlock(expectSuccess, null))
                builder.on(PluginHooks.send, HookBlock(responseValidators, null, 2))
                // Request and receive errors share one handler list, and only the last argument
                // differs.
                builder.on(CallHooks.requestError, ErrorHandlerBlock(exceptionHandlers, null, 0))
                builder.on(CallHooks.receiveError, ErrorHandlerBlock(exceptionHandlers, null, 1))
                Unit
            }
            14 -> {
                val builder = o as PluginBuilder
                val config = builder.pluginConfig as CharsetConfig
                // Quality entries become (charset, quality) pairs sorted with CharsetOrder(1), and
                // plain charsets are sorted with CharsetOrder(0). The header lists every
                // unweighted name before any weighted one.
                val withQuality = config.charsetQuality.toList().sortedWith(CharsetOrder(1))
                // Charsets that also have a quality are left out here so none is listed twice.
                val withoutQuality = config.charsets
                    .filter { !config.charsetQuality.containsKey(it) }
                    .sortedWith(CharsetOrder(0))
                val fallback = config.responseCharsetFallback
                val acceptCharset = buildString {
                    for (charset in withoutQuality) {
                        // A comma goes before every entry except the first, whichever loop writes
                        // that entry.
                        if (isNotEmpty()) append(",")
                        append(CharsetNames.nameOf(charset))
                    }
                    for ((charset, quality) in withQuality) {
                        if (isNotEmpty()) append(",")
                        // A quality outside 0..1 throws IllegalStateException, which fails the
                        // plugin install.
                        check(quality.toDouble() in 0.0..1.0)
                        // Quality is written with at most two decimals
                        val truncatedQuality = (100 * quality).roundToInt() / 100.0
                        // For example, 0.456 becomes round(45.6) = 46, then 0.46. With UTF-8
                        // unweighted and ISO-8859-1 at 0.5, the header reads
                        // "UTF-8,ISO-8859-1;q=0.5".
                        append(CharsetNames.nameOf(charset) + ";q=" + truncatedQuality)
                    }
                    // The fallback is listed only when no charset was configured at all.
                    if (isEmpty()) {
                        // For example, with both charsets and charsetQuality empty, the header is
                        // just the fallback's name.
                        append(CharsetNames.nameOf(fallback))
                    }
                }
                // Unweighted charsets win over weighted ones, and UTF-8 is used only when both
                // lists are empty.
                val requestCharset = withoutQuality.firstOrNull()
                    ?: withQuality.firstOrNull()?.first
                    ?: Charsets.UTF_8
                // Every request rendered through this hook gets the same header string and request
                // charset computed above.
                builder.on(CallHooks.renderBody, RenderCharsetBlock(acceptCharset, requestCharset, null))
                // Response decoding receives only the fallback charset, not the configured lists
                // or qualities.
                builder.on(PluginHooks.responseBody, DecodeCharsetBlock(fallback, null))
                Unit
            }
            15 -> {
                val builder = o as PluginBuilder
                // Kinds 15 and 16 both hand the builder itself to HookBlock. They differ in the
                // hook they register, send versus onCall, and in HookBlock's last argument.
                builder.on(PluginHooks.send, HookBlock(builder, null, 3))
                Unit
            }
            16 -> {
                val builder = o as PluginBuilder
                builder.on(CallHooks.onCall, HookBlock(builder, null, 4))
                Unit
            }
            17 -> {
                val builder = o as PluginBuilder
                val config = builder.pluginConfig as TimeoutConfig
                // The timeouts are captured at install time, so later config changes do not reach
                // the hook.
                val requestTimeout = config.requestTimeoutMillis
                val connectTimeout = config.connectTimeoutMillis
                val socketTimeout = config.socketTimeoutMillis
                // This InterceptorBlock is built from three timeout values, unlike the one kind 6
                // builds from a client.
                builder.on(PluginHooks.send, InterceptorBlock(requestTimeout, connectTimeout, socketTimeout, null))
                Unit
            }
            18 -> {
                val builder = o as PluginBuilder
                val config = builder.pluginConfig as NegotiationConfig
                val registrations = config.registrations
                val ignoredTypes = config.ignoredTypes
                // Requests and responses share one registration list and one ignore set.
                builder.on(PluginHooks.requestBody, RequestConverter(null, registrations, ignoredTypes, builder))
                builder.on(PluginHooks.responseBody, ResponseConverter(null, registrations, ignoredTypes, builder))
                Unit
            }
            // Kind 19 returns the entry's content type as a string instead of Unit.
            19 -> (o as ConverterEntry).contentType.toString()
            else -> o as? DispatcherElement
        }
    }
}
