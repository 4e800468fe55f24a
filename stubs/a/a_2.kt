// Stand-in: a.a_2 is a file class of kotlinx.serialization's serializer lookup: o0 =
// parametrizedSerializerOrNull, t0 = serializersForParameters. Both are internal to the library; the stand-ins throw.
package a

import kotlin.reflect.KClass

object a_2 {
    @JvmStatic
    fun o0(rootClass: KClass<*>, serializers: List<*>, elementClassifierIfArray: () -> Any?): Any? =
        throw UnsupportedOperationException("kotlinx.serialization internals stand-in")

    @JvmStatic
    fun t0(module: Any, typeArguments: List<*>, failOnMissingTypeArgSerializer: Boolean): List<*>? =
        throw UnsupportedOperationException("kotlinx.serialization internals stand-in")
}
