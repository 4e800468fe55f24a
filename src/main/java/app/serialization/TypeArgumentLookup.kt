package app.serialization

import kotlin.reflect.KClass
import u3.B0_2
import z3.v_2

// Two-argument callbacks; [kind] selects the behaviour.
class TypeArgumentLookup(@JvmField val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // The !! throws NullPointerException when t0 returns null for the type arguments in p2.
        0 -> {
            @Suppress("UNCHECKED_CAST")
            a.a_2.o0(
                p1 as KClass<*>,
                a.a_2.t0(Q3.a_2.a, p2 as List<*>, true)!!,
                ElementProvider(0, p2),
            )
        }

        // Same lookup as kind 0, but a null serializer gives null instead of reaching h0.
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val serializer = a.a_2.o0(
                p1 as KClass<*>,
                a.a_2.t0(Q3.a_2.a, p2 as List<*>, true)!!,
                ElementProvider(1, p2),
            )
            if (serializer != null) q1.e_2.h0(serializer) else null
        }

        2 -> p1 as Boolean
        3 -> (p1 as Z2.i).plus(p2 as Z2.g_2)
        4 -> (p1 as Z2.i).plus(p2 as Z2.g_2)
        // p2 is only cast, so a count of 2 becomes 3.
        5 -> (p1 as Int).also { p2 as Z2.g_2 } + 1
        6 -> {
            val coroutine = p2 as Z2.g_2
            if (coroutine is B0_2) {
                // A non-Int count defaults to 1, so the result becomes 2. A count of 0 returns the
                // element itself.
                val n = p1 as? Int ?: 1
                if (n == 0) coroutine else n + 1
            } else {
                p1
            }
        }
        7 -> {
            var dispatcher = p1 as B0_2?
            val coroutine = p2 as Z2.g_2
            // Keeps the first B0_2 found, and later elements never replace it.
            if (dispatcher == null) {
                dispatcher = coroutine as? B0_2
            }
            dispatcher
        }
        else -> {
            val fresh = p1 as v_2
            val coroutine = p2 as Z2.g_2
            fresh
        }
    }
}
