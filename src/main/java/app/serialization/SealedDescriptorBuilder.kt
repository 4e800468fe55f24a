/*
 * Populates a descriptor builder for a sealed hierarchy in two passes, where the root pass nests a
 * descriptor whose elements come from a second instance in subclass mode.
 */
package app.serialization

import J3.b_2
import N3.p0_2
import W2.s_2

// Kind 0 builds the sealed root ("type" and "value" elements); any other kind adds one element per subclass.
class SealedDescriptorBuilder(
    @JvmField val sealedInfo: J3.h,
    @JvmField val kind: Int,
) : (L3.a_2) -> Unit {

    override fun invoke(builder: L3.a_2) {
        when (kind) {
            0 -> {
                builder.a("type", p0_2.b, s_2.a, false)
                val info = sealedInfo
                // The nested descriptor's name wraps the text from info.a.f() in
                // "kotlinx.serialization.Sealed<...>" and has no type parameters.
                builder.a(
                    "value",
                    q1.e_2.L(
                        "kotlinx.serialization.Sealed<" + info.a.f() + ">",
                        L3.k_2.i,
                        arrayOf<L3.g_2>(),
                        SealedDescriptorBuilder(info, 1),
                    ),
                    s_2.a,
                    false,
                )
                builder.b = info.b
            }
            else -> {
                // Elements follow the map's iteration order, and each value must be a b_2 or the
                // cast throws.
                for ((name, serializer) in sealedInfo.e.entries) {
                    builder.a(name, (serializer as b_2).descriptor, s_2.a, false)
                }
            }
        }
    }
}
