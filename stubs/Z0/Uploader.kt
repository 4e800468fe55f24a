// Stand-ins: Z0.* stand for datatransport's uploader pieces as app.map.CallbackDispatcher and
// CallbackAdapter read them: j_2 (i, c = the event store), k_2 (b = the event store, c = the scheduler, a = schedule).
package Z0

class j_2(@JvmField val i: Any?, @JvmField val c: Any?)

class k_2(@JvmField val b: Any?, @JvmField val c: Scheduler) {
    interface Scheduler {
        fun a(context: T0.j_2, attempt: Int, force: Boolean)
    }
}
