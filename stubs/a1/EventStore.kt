// Stand-ins: a1.* stand for datatransport's SQLite event store as app.map.CallbackDispatcher and
// CallbackAdapter use it: h = SQLiteEventStore (b = clock, d = config, b() = database), e_2 = one of its transaction
// functions, b_2 = PersistedEvent (its event's builder adds metadata), g_2 = a metadata pair, f_2 = its Function.
// No event store runs here: the database calls throw. Only those members.
package a1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class h(@JvmField val b: Clock, @JvmField val d: Config) {
    class Clock {
        fun k(): Long = System.currentTimeMillis()
    }

    class Config(@JvmField val b: Int, @JvmField val d: Long)

    fun b(): SQLiteDatabase = throw UnsupportedOperationException("datatransport event store stand-in")

    fun g(function: Any?): Any? = throw UnsupportedOperationException("datatransport event store stand-in")

    fun h(database: SQLiteDatabase, context: T0.j_2, max: Int): MutableList<b_2> =
        throw UnsupportedOperationException("datatransport event store stand-in")

    fun n(count: Long, reason: W0.c_2, logSource: String): Unit =
        throw UnsupportedOperationException("datatransport event store stand-in")

    companion object {
        @JvmStatic
        fun w(cursor: Cursor, function: Any?): Any? = throw UnsupportedOperationException("datatransport event store stand-in")

        @JvmStatic
        fun u(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")
    }
}

class e_2(val store: h, val time: Long, val kind: Int)

class b_2(@JvmField val a: Long, @JvmField val b: T0.j_2?, @JvmField val c: Event) {
    class Event(val metadata: Map<String, String>) {
        fun c(): Builder = Builder(metadata.toMutableMap())
    }

    class Builder(val metadata: MutableMap<String, String>) {
        fun a(name: String, value: String): Builder = apply { metadata[name] = value }

        fun c(): Event = Event(metadata)
    }
}

data class g_2(@JvmField val a: String, @JvmField val b: String)

interface f_2<I, O> {
    fun apply(input: I): O
}
