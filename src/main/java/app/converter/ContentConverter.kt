/*
 * Converts values to and from JSON text, giving each discovered serialization extension the first
 * chance and falling back to the configured Json format. Both methods walk the extension list in
 * order and stop at the first usable result.
 */
package app.converter

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import app.content.TextContent
import io.ktor.http.withCharset
import io.ktor.serialization.JsonConvertException
import io.ktor.serialization.kotlinx.KotlinxSerializationExtension
import io.ktor.serialization.kotlinx.guessSerializer
import io.ktor.serialization.kotlinx.serializerForTypeInfo
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.nio.charset.Charset

class ContentConverter(val format: Json) {

    /**
     * Filled only during construction, in provider discovery order, and that order decides which
     * extension wins.
     */
    val extensions = ArrayList<KotlinxSerializationExtension>()

    init {
        ContentConverters.converters.forEach {
            // Providers that return null for this format are skipped.
            it.extension(format)?.let { extension -> extensions.add(extension) }
        }
    }

    suspend fun serialize(contentType: ContentType, charset: Charset, typeInfo: TypeInfo, value: Any?): OutgoingContent {
        val extensionsFlow = extensions.asFlow()
        // Extensions get the first chance; the format's own serializer is the fallback
        val fromExtension = object : Flow<OutgoingContent?> {
            override suspend fun collect(collector: FlowCollector<OutgoingContent?>) {
                // Each extension is asked in turn, and firstOrNull stops collection at the first
                // non-null content.
                extensionsFlow.collect(ConvertingCollector(collector, contentType, charset, typeInfo, value))
            }
        }.firstOrNull { it != null }
        when {
            fromExtension != null -> {
                return fromExtension
            }

            else -> {
                // When the static type yields no serializer, one is guessed from the runtime
                // value.
                val info = try { format.serializersModule.serializerForTypeInfo(typeInfo) } catch (unsupported: SerializationException) {
                    guessSerializer(value, format.serializersModule)
                }
                @Suppress("UNCHECKED_CAST")
                val string = format.encodeToString(info as KSerializer<Any?>, value)
                // The charset is attached to the content type as a parameter.
                return TextContent(string, contentType.withCharset(charset))
            }
        }
    }

    suspend fun deserialize(charset: Charset, typeInfo: TypeInfo, content: ByteReadChannel): Any? {
        // Every extension reads the same channel, so the search stops at the first non-null result
        // or once the channel is consumed.
        val fromExtension = extensions.asFlow()
            .map { it.deserialize(charset, typeInfo, content) }
            .firstOrNull { it != null || content.isClosedForRead }
        val isEmpty = extensions.isEmpty()
        // Json decoding runs when there are no extensions, or when none produced a value and bytes
        // remain; a closed channel with no result returns null.
        when {
            (isEmpty || (fromExtension == null && !content.isClosedForRead)) -> {
                val info = format.serializersModule.serializerForTypeInfo(typeInfo)
                val packet = content.readRemaining()
                try {
                    return format.decodeFromString(info, packet.readText(charset))
                } catch (cause: Throwable) {
                    // Any decoding failure is rethrown as one exception type that keeps the
                    // original cause.
                    throw JsonConvertException("Illegal input: ${cause.message}", cause)
                }
            }

            else -> {
                return fromExtension
            }
        }
    }

}
