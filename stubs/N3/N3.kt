// Stand-ins: N3.* stand for kotlinx.serialization internals, with only the members the
// app.serialization files use: b_2 = AbstractPolymorphicSerializer (c = baseClass, getDescriptor), p0_2.b = the String
// serializer's descriptor.
package N3

import kotlin.reflect.KClass

abstract class b_2 {
    abstract fun c(): KClass<Any>
    abstract fun getDescriptor(): L3.g_2
}

object p0_2 {
    @JvmField
    val b: L3.g_2 = object : L3.g_2 {
        override val serialName: String = "kotlin.String"
    }
}
