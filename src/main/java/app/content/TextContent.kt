/*
 * Wraps a string as Ktor byte content. The string is encoded once, at construction, with the
 * charset taken from the content type, or UTF-8 when none is found. The length reported is that
 * encoded byte count.
 */
package app.content

import app.compat2.CompatDecoder
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent

class TextContent(text: String, contentType: ContentType) : OutgoingContent.ByteArrayContent() {
    private val text: String = text
    override val contentType: ContentType = contentType
    private val bytes: ByteArray = text.toByteArray(CompatDecoder.charsetOf(contentType) ?: Charsets.UTF_8)
    override val contentLength: Long
        get() = bytes.size.toLong()

    override fun bytes(): ByteArray = bytes
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
