// Stand-in: T0.j_2 stands for datatransport's TransportContext (a = backend name, b = extras,
// c = priority) as app.map.CallbackDispatcher and CallbackAdapter build and read it.
package T0

class j_2(@JvmField val a: String?, @JvmField val b: ByteArray?, @JvmField val c: Q0.b_2)
