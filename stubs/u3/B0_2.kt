// Stand-in: u3.B0_2 is the decompiled name of kotlinx.coroutines.ThreadContextElement; it points at the real type.
package u3

typealias B0_2 = kotlinx.coroutines.ThreadContextElement<*>
