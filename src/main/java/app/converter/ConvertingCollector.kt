/*
 * Turns a flow of extensions into a flow of their serialization results for the converter's
 * serialize method.
 */
package app.converter

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.kotlinx.KotlinxSerializationExtension
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.flow.FlowCollector
import java.nio.charset.Charset

// Maps each extension to its serialized content and passes it downstream
internal class ConvertingCollector(val collector: FlowCollector<OutgoingContent?>, val contentType: ContentType, val charset: Charset, val typeInfo: TypeInfo, val value: Any?) : FlowCollector<KotlinxSerializationExtension> {

    /**
     * Each result, null included, goes downstream unchanged, and the converter's non-null filter
     * picks the winner.
     */
    override suspend fun emit(value: KotlinxSerializationExtension) {
        // The parameter is the extension, while this.value is the object being serialized.
        collector.emit(value.serialize(contentType, charset, typeInfo, this.value))
    }
}
