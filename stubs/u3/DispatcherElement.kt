// Stand-in: u3.DispatcherElement is a decompiled name of a kotlinx.coroutines context element that notify.b_2's default
// kind casts to; only the type is used.
package u3

abstract class DispatcherElement
