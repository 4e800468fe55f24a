// Stand-in: u3.DispatcherElement stands for a kotlinx.coroutines context element that notify.ClientConfigBlock's default
// kind casts to; only the type is used.
package u3

abstract class DispatcherElement
