// Stand-ins: encoding.Decoder and encoding.CompositeDecoder are kotlinx.serialization's Decoder and CompositeDecoder
// under other names, as app.compat2.CompatDecoder (an AbstractDecoder) implements them. Only those members.
package encoding

import app.descriptor.ElementDescriptor
import app.serialization.TypeSerializer
import builtins.GeneratedDescriptor

interface Decoder {
    fun decodeBoolean(): Boolean
    fun decodeByte(): Byte
    fun decodeShort(): Short
    fun decodeChar(): Char
    fun decodeInt(): Int
    fun decodeLong(): Long
    fun decodeFloat(): Float
    fun decodeDouble(): Double
    fun decodeString(): String
    fun decodeEnum(enumDescriptor: ElementDescriptor): Int
    fun decodeNotNullMark(): Boolean
    fun decodeCompositeIndex(descriptor: ElementDescriptor): Decoder
    fun beginStructure(descriptor: ElementDescriptor): CompositeDecoder
    /**
     * kotlinx.serialization's version is generic and returns the deserializer's type, while this
     * one returns Any?, so callers must cast each result.
     */
    fun decodeSerializableValue(deserializer: TypeSerializer<*>): Any?
}

interface CompositeDecoder {
    fun endStructure(descriptor: ElementDescriptor)
    fun decodeBooleanElement(descriptor: ElementDescriptor, index: Int): Boolean
    fun decodeByteElement(descriptor: GeneratedDescriptor, index: Int): Byte
    fun decodeCharElement(descriptor: GeneratedDescriptor, index: Int): Char
    fun decodeShortElement(descriptor: GeneratedDescriptor, index: Int): Short
    fun decodeIntElement(descriptor: ElementDescriptor, index: Int): Int
    fun decodeLongElement(descriptor: ElementDescriptor, index: Int): Long
    fun decodeFloatElement(descriptor: GeneratedDescriptor, index: Int): Float
    fun decodeDoubleElement(descriptor: ElementDescriptor, index: Int): Double
    fun decodeStringElement(descriptor: ElementDescriptor, index: Int): String
    fun decodeInlineElement(descriptor: GeneratedDescriptor, index: Int): Decoder
    /**
     * previousValue has no default here, unlike kotlinx.serialization's default of null, so every
     * caller must pass it.
     */
    fun decodeSerializableElement(descriptor: ElementDescriptor, index: Int, deserializer: TypeSerializer<*>, previousValue: Any?): Any?
    fun decodeNullableSerializableValue(descriptor: ElementDescriptor, index: Int, deserializer: TypeSerializer<*>, previousValue: Any?): Any?
}
