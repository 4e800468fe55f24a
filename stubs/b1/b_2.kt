// Stand-in: b1.b_2 stands for datatransport's SynchronizationGuard.CriticalSection (b = execute), which
// app.map.CallbackDispatcher and CallbackAdapter implement.
package b1

interface b_2<T> {
    fun b(): T
}
