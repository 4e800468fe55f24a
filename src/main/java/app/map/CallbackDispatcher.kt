/*
 * Routes task-success callbacks and calls to b() to one of several handlers, chosen by the kind
 * fixed at construction. onSuccess hands the result to a TopicPublisher, to a one-argument
 * function or to a CallbackHandler target. b() runs SQLite work through the target for kinds 18 to
 * 20, and it reads transport contexts for every other kind. Each branch casts target, so the
 * target's type must match its kind. The database branches commit their transaction only when
 * every step inside the try completes.
 */
package app.map

import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/** One object serving many callback interfaces; [kind] selects the branch each entry point runs. */
class CallbackDispatcher(
    val target: Any,
    val kind: Int
) : OnSuccessListener<Any>, b1.b_2<Any?> {

    /**
     * Kinds 0–2 share one handler; kinds not listed do nothing. A target of the wrong type for its kind
     * throws ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kinds 1 and 2 repeat this call. WalkAlertRunnable builds kind 2 with a
            // TopicPublisher, which then receives the connected wearable nodes.
            0 -> (target as TopicPublisher).invoke(result)
            1 -> (target as TopicPublisher).invoke(result)
            2 -> (target as TopicPublisher).invoke(result)
            // Kinds 3 to 7 treat the target as a one-argument function and discard what it
            // returns.
            3 -> (target as (Any?) -> Any?).invoke(result)
            4 -> (target as (Any?) -> Any?).invoke(result)
            5 -> (target as (Any?) -> Any?).invoke(result)
            6 -> (target as (Any?) -> Any?).invoke(result)
            7 -> (target as (Any?) -> Any?).invoke(result)
            9 -> (target as CallbackHandler).invoke(result)
            // kinds 8, 14-16 and others: library success callbacks, not part of this app
        }
    }

    // onFailure, handle, then: App Check and RTDB token provider internals, not part of this app

    override fun b(): Any? {
        // Only 18, 19 and 20 have their own branches. Every other kind falls to the else branch
        // and needs a Z0.k_2 target.
        when (kind) {
            18 -> {
                val self = target as a1.h
                // The builder's four fields are given fresh values before the builder is handed,
                // with the empty droppedCounts map, to the B0.i object passed to a1.h.w.
                val builder = A.j_2()
                builder.a_3 = null
                builder.c = ArrayList()
                builder.b = null
                builder.d = ""
                val droppedCounts = HashMap<Any, Any>()
                val database = self.b()
                database.beginTransaction()
                // The transaction is marked successful only after a1.h.w returns. If it throws,
                // the finally block ends the transaction unmarked, so SQLite rolls it back and the
                // exception propagates.
                val metrics = try {
                    val loaded = a1.h.w(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        B0.i(self, droppedCounts, builder, 5)
                    ) as W0.a_2
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            19 -> {
                val self = target as a1.h
                // self.b.k() is the same value that kind 20 writes as last_metrics_upload_ms.
                // windowStart lies self.d.d before it.
                val windowStart = self.b.k() - self.d.d
                // Anything but a non-null Int from self.g makes this cast throw.
                return self.g(a1.e_2(self, windowStart, 0)) as Int
            }
            20 -> {
                val self = (target as Z0.j_2).i as a1.h
                val database = self.b()
                database.beginTransaction()
                // Clearing the dropped-event rows and stamping the upload time share one
                // transaction. If either statement throws, neither change is kept.
                try {
                    database
                        .compileStatement("DELETE FROM log_event_dropped")
                        .execute()
                    database
                        .compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + self.b.k())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val self = target as Z0.k_2
                val database = (self.b as a1.h).b()
                database.beginTransaction()
                val backendItems = try {
                    val rows = ArrayList<T0.j_2>()
                    // The join keeps only contexts that at least one events row references.
                    // DISTINCT collapses a context with many events into one row.
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ).use { cursor ->
                        while (cursor.moveToNext()) {
                            // A null backend_name throws out of the loop. use still closes the
                            // cursor, and the transaction ends uncommitted.
                            val backendName = cursor.getString(1)
                                ?: throw NullPointerException("Null backendName")
                            val priority = d1.a_2.b(cursor.getInt(2))
                            // extras is stored as Base64 text. A null column yields null extras,
                            // not an empty array.
                            val extras = cursor.getString(3)?.let { Base64.decode(it, Base64.DEFAULT) }
                            rows.add(T0.j_2(backendName, extras, priority))
                        }
                    }
                    database.setTransactionSuccessful()
                    rows
                } finally {
                    database.endTransaction()
                }
                // These calls run after endTransaction, outside the transaction. Each context is
                // passed once, with 1 and false.
                backendItems.forEach { backendCtx ->
                    self.c.a(backendCtx, 1, false)
                }
                return null
            }
        }
    }

    // onActivityResult(uri): the stage-image picker that handed an image here is not part of this
    // app, and nothing registers this callback for it.
}
