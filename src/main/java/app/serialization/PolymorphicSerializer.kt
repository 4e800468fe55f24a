/*
 * Serializer for an open base class, whose descriptor is built lazily on first access; PUBLICATION
 * mode lets racing threads each run the initializer, with one stored result shared by all.
 */
package app.serialization

import N3.b_2
import kotlin.reflect.KClass

class PolymorphicSerializer(
    @JvmField val baseClass: KClass<Any>,
) : b_2() {

    @JvmField
    val lazyDescriptor: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, LazyInitializer(this, 0))

    override fun c(): KClass<Any> = baseClass

    override fun getDescriptor(): L3.g_2 =
        lazyDescriptor.value as L3.g_2

    override fun toString(): String =
        "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
