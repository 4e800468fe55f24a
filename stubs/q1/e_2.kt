// Stand-in: q1.e_2 is a file class holding kotlinx.serialization helpers: L = buildSerialDescriptor (here a
// descriptor with the given name, built by running the builder), h0 = the nullable wrapper of a serializer (no
// stand-in behaviour: it throws).
package q1

object e_2 {
    /**
     * The kind, the type parameters and the elements the builder adds are all dropped;
     * buildSerialDescriptor keeps them in the descriptor it returns.
     */
    @JvmStatic
    fun L(serialName: String, kind: Any, typeParameters: Array<L3.g_2>, builder: (L3.a_2) -> Unit): L3.g_2 {
        builder(L3.a_2(serialName))
        return object : L3.g_2 {
            override val serialName: String = serialName
        }
    }

    @JvmStatic
    fun h0(serializer: Any): Any = throw UnsupportedOperationException("kotlinx.serialization internals stand-in")
}
