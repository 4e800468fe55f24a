// Stand-ins: builtins.* stand for kotlinx.serialization's serializer lookup as app.compat2.CompatDecoder
// uses it: DelayedBroadcastTask = its platform helpers (a compiled serializer for a class: none here; the not-registered
// failure; a type's class), GeneratedSerializers = the built-in serializer table (empty here), NullableDescriptor =
// the nullable wrapper of a descriptor. Only those members.
package builtins

import app.descriptor.ElementDescriptor
import app.serialization.FieldSerializer
import app.serialization.SerializationException
import kotlin.reflect.KClass
import kotlin.reflect.KType

object DelayedBroadcastTask {
    @JvmStatic
    fun find(type: KClass<*>): FieldSerializer<*>? = null

    @JvmStatic
    fun notRegistered(type: KClass<*>): Nothing =
        throw SerializationException("Serializer for class '${type.simpleName}' is not found.")

    @JvmStatic
    fun classOf(type: KType): KClass<*> = type.classifier as KClass<*>
}

object GeneratedSerializers {
    @JvmField
    val SERIALIZERS: Map<KClass<*>, FieldSerializer<*>> = emptyMap()
}

interface NullableDescriptor : ElementDescriptor {
    val inner: ElementDescriptor
}
