// Stand-in: u3.DispatcherElement stands for a kotlinx.coroutines context element that notify.b_2's default
// kind casts to; only the type is used.
package u3

abstract class DispatcherElement
