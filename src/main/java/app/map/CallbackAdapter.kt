/*
 * Adapts one object to four callback interfaces, and each callback casts first and second to the
 * types it needs, so an instance only works for the callback its arguments were built for. The
 * snapshot and task callbacks hand their results to MainActivity. apply reads events through
 * wrapper.h and tops the batch up across the other priority values. It then attaches rows from
 * event_metadata to the matching events. b uses kind to choose between deleting events by id and
 * passing per-name counts to n.
 */
package app.map

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Only b() reads kind; the other three callbacks ignore it.
 */
class CallbackAdapter(
    val kind: Int,
    val first: Any,
    val second: Any,
) : a1.f_2<Any?, Any?>, b1.b_2<Any?>, GoogleMap.SnapshotReadyCallback, OnCompleteListener<Any?> {

    /**
     * first must be a MainActivity and second an Intent; the bitmap, which may be null, is stored
     * on the activity before the intent is launched.
     */
    override fun onSnapshotReady(bitmap: Bitmap?) {
        val activity = first as com.example.mapfest2.MainActivity
        activity.photoMapSnapshot = bitmap
        val intent = second as Intent
        activity.permissionLauncher.launch(intent)
    }

    /**
     * A failed task is ignored without any feedback; on success, second is passed to selectGroup
     * as a String.
     */
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            val activity = first as com.example.mapfest2.MainActivity
            activity.selectGroup(second as String)
        }
    }

    override fun apply(input: Any?): Any? {
        val database = input as SQLiteDatabase
        val wrapper = first as a1.h
        val scheduler = second as T0.j_2
        val batchSize = wrapper.d.b
        // The first query may use the whole limit; the loop below only spends what it leaves.
        var result: MutableList<a1.b_2> = wrapper.h(database, scheduler, batchSize)
        // Queries each priority value in enum order, skipping the one already in scheduler.c,
        // until the limit is used up; e.g. a limit of 50 with 30 events found first leaves 20 for
        // the next value.
        for (priority in Q0.b_2.values()) {
            if (priority == scheduler.c) continue
            val remaining = batchSize - result.size
            if (remaining <= 0) break
            // A null name aborts the whole call, even when the first query already returned
            // events.
            val name = scheduler.a ?: throw NullPointerException("Null backendName")
            val retry = T0.j_2(name, scheduler.b, priority!!)
            result.addAll(wrapper.h(database, retry, remaining))
        }
        val collectedMetadata = HashMap<Long, MutableSet<a1.g_2>>()
        // Joins the event ids with commas; e.g. ids 4, 7 and 9 give event_id IN (4,7,9).
        val whereClause = StringBuilder("event_id IN (")
        for (index in result.indices) {
            val event = result[index]
            whereClause.append(event.a)
            if (index < result.size - 1) {
                whereClause.append(',')
            }
        }
        whereClause.append(')')
        database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            whereClause.toString(),
            null,
            null,
            null,
            null,
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: event_id, name, value.
                val eventId = cursor.getLong(0)
                var metadata = collectedMetadata[eventId]
                if (metadata == null) {
                    metadata = HashSet<a1.g_2>()
                    collectedMetadata[eventId] = metadata
                }
                metadata.add(a1.g_2(cursor.getString(1), cursor.getString(2)))
            }
        }
        val eventIterator = result.listIterator()
        while (eventIterator.hasNext()) {
            val event = eventIterator.next()
            // Events with no metadata rows keep their original object.
            if (!collectedMetadata.containsKey(event.a)) continue
            val builder = event.c.c()
            for (metadata in collectedMetadata[event.a]!!) {
                builder.a(metadata.a, metadata.b)
            }
            // The rebuilt event replaces the original through the iterator, so the list keeps its
            // order.
            eventIterator.set(a1.b_2(event.a, event.b, builder.c()))
        }
        return result
    }

    override fun b(): Any? {
        when (kind) {
            2 -> {
                val deletionScope = first as Z0.j_2
                val wrapper = deletionScope.c as a1.h
                val ids = second as Iterable<*>
                val iterator = ids.iterator()
                // An empty id collection runs no statement at all.
                if (iterator.hasNext()) {
                    val query = "DELETE FROM events WHERE _id in ${a1.h.u(ids)}"
                    wrapper.b().compileStatement(query).execute()
                }
            }
            else -> {
                val deletionScope = first as Z0.j_2
                val histogram = second as HashMap<*, *>
                // Every key must be a String and every value an Int, or the casts throw; each pair
                // is passed on with the same fixed code.
                for ((className, count) in histogram) {
                    val eventCount = (count as Int).toLong()
                    val code = W0.c_2.INVALID_PAYLOD
                    val name = className as String
                    (deletionScope.i as a1.h).n(eventCount, code, name)
                }
            }
        }
        return null
    }
}
