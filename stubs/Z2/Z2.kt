// Stand-in: Z2.i and Z2.g_2 are the decompiled names of kotlin.coroutines.CoroutineContext and its Element; they point at
// the real types.
package Z2

typealias i = kotlin.coroutines.CoroutineContext
typealias g_2 = kotlin.coroutines.CoroutineContext.Element
