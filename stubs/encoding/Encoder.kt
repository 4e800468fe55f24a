// Stand-in: encoding.Encoder is kotlinx.serialization's Encoder under another name, as
// app.compat2.CompatDecoder.encodeNullable calls it. Only those members.
package encoding

import app.serialization.FieldSerializer

interface Encoder {
    fun encodeSerializableValue(serializer: FieldSerializer<*>, value: Any?)

    fun encodeNull()
}
