// Stand-ins: J3.* stand for kotlinx.serialization core classes, with only the members the
// app.serialization files use: b_2 = KSerializer (its descriptor), h = SealedClassSerializer (a = base class,
// b = annotations, e = serial name to subclass serializer).
package J3

abstract class b_2 {
    abstract val descriptor: L3.g_2
}

class h(@JvmField val a: BaseClass, @JvmField val b: List<Annotation>, @JvmField val e: Map<String, Any?>) {
    /** The sealed base class; f() is its simple name. */
    interface BaseClass {
        fun f(): String?
    }
}
