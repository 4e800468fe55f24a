/*
 * Groups unrelated two-argument callbacks under one class chosen by kind; kinds 0 and 1 pass a
 * KClass, the result of t0 over a type-argument list and an ElementProvider to o0, kinds 3 and 4
 * add an element to a coroutine context, while kinds 5 to 7 and the default take an accumulator
 * and an element, the shape CoroutineContext.fold expects.
 */
package app.serialization

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.ThreadContextElement
import kotlinx.serialization.modules.EmptySerializersModule
import z3.v_2

// Two-argument callbacks; [kind] selects the behaviour.
class TypeArgumentLookup(@JvmField val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // The !! throws NullPointerException if t0 returns null for the argument list.
        0 -> {
            @Suppress("UNCHECKED_CAST")
            a.a_2.o0(
                p1 as KClass<*>,
                a.a_2.t0(EmptySerializersModule(), p2 as List<*>, true)!!,
                ElementProvider(0, p2),
            )
        }

        1 -> {
            @Suppress("UNCHECKED_CAST")
            val serializer = a.a_2.o0(
                p1 as KClass<*>,
                a.a_2.t0(EmptySerializersModule(), p2 as List<*>, true)!!,
                ElementProvider(1, p2),
            )
            // A null result from o0 is returned as null rather than passed to h0.
            if (serializer != null) q1.e_2.h0(serializer) else null
        }

        2 -> p1 as Boolean
        3 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        4 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        // Adds one per element, so folding three elements from 0 yields 3; the cast on p2 only
        // checks its type.
        5 -> (p1 as Int).also { p2 as CoroutineContext.Element } + 1
        6 -> {
            val element = p2 as CoroutineContext.Element
            if (element is ThreadContextElement<*>) {
                val n = p1 as? Int ?: 1
                // Starting from 0, the first ThreadContextElement returns itself; a second finds a
                // non-Int accumulator, takes n as 1 and returns 2, a third returns 3.
                if (n == 0) element else n + 1
            } else {
                p1
            }
        }
        7 -> {
            var found = p1 as ThreadContextElement<*>?
            val element = p2 as CoroutineContext.Element
            // Keeps the first ThreadContextElement found, and later elements never replace it.
            if (found == null) {
                found = element as? ThreadContextElement<*>
            }
            found
        }
        else -> {
            // Both arguments are cast, and the state is returned unchanged.
            val state = p1 as v_2
            val element = p2 as CoroutineContext.Element
            state
        }
    }
}
