// Stand-in: Q3.a_2.a is the decompiled name of kotlinx.serialization's EmptySerializersModule, pointing at the real one.
package Q3

object a_2 {
    @JvmField
    val a: Any = kotlinx.serialization.modules.EmptySerializersModule()
}
