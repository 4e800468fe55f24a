package app.map

import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import kotlinx.coroutines.launch
import services.ResultCallback
import services.SuccessCallback
import ui.StageImageFragment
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
) : OnSuccessListener<Any>, ActivityResultCallback<Any?>, b1.b_2<Any?> {

    /**
     * Kinds 0–2 share one handler; kinds not listed do nothing. A target of the wrong type for its kind
     * throws ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as TopicPublisher).invoke(result)
            1 -> (target as TopicPublisher).invoke(result)
            2 -> (target as TopicPublisher).invoke(result)
            3 -> (target as ActivityTaskCallback).invoke(result)
            4 -> (target as SuccessCallback).invoke(result)
            5 -> (target as TaskResultCallback).invoke(result)
            6 -> (target as ResultCallback).invoke(result)
            7 -> (target as ResultCallback).invoke(result)
            9 -> (target as CallbackHandler).invoke(result)
            // kinds 8, 14-16 and others: library success callbacks (E3, S), not part of this app
        }
    }

    // onFailure, handle, then: App Check and RTDB token provider internals, not part of this app

    override fun b(): Any? {
        when (kind) {
            18 -> {
                val self = target as a1.h
                val builder = A.j_2()
                builder.a_3 = null
                builder.c = ArrayList()
                builder.b = null
                builder.d = ""
                val droppedCounts = HashMap<Any, Any>()
                val database = self.b()
                database.beginTransaction()
                // The read is committed only if the query and mapping both finish. The finally
                // block always ends the transaction, so a throw rolls it back.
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
                // The lower bound is self.b.k() minus self.d.d; for example, 10000 and 3000 give
                // 7000.
                val windowStart = self.b.k() - self.d.d
                return self.g(a1.e_2(self, windowStart, 0)) as Int
            }
            20 -> {
                val self = (target as Z0.j_2).i as a1.h
                val database = self.b()
                database.beginTransaction()
                try {
                    // The delete and the timestamp update share one transaction, so either both
                    // apply or neither does.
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
                    // DISTINCT means a context with many events yields one row.
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ).use { cursor ->
                        while (cursor.moveToNext()) {
                            // A null backend name aborts the whole read, and the transaction is
                            // rolled back.
                            val backendName = cursor.getString(1)
                                ?: throw NullPointerException("Null backendName")
                            val priority = d1.a_2.b(cursor.getInt(2))
                            // Extras are stored Base64-encoded. A null column stays null.
                            val extras = cursor.getString(3)?.let { Base64.decode(it, Base64.DEFAULT) }
                            rows.add(T0.j_2(backendName, extras, priority))
                        }
                    }
                    database.setTransactionSuccessful()
                    rows
                } finally {
                    database.endTransaction()
                }
                // These calls run after the transaction has ended, so their work is not part of
                // it.
                backendItems.forEach { backendCtx ->
                    self.c.a(backendCtx, 1, false)
                }
                return null
            }
        }
    }

    /**
     * A null Uri does nothing.
     */
    override fun onActivityResult(uri: Any?) {
        val imgUri = uri as Uri?
        if (imgUri != null) {
            val host = target as StageImageFragment
            // ImageDecoder needs API 28+. Older devices use the deprecated MediaStore call.
            // Decoding runs on the calling thread, before the coroutine starts.
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(host.requireContext().contentResolver, imgUri)
                ImageDecoder.decodeBitmap(source)
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.getBitmap(host.requireContext().contentResolver, imgUri)
            }
            // Fragment fields are read now, so the upload uses the values from when the image
            // arrived.
            val viewModel = host.viewModel
            val stageId = host.stageId
            val stageName = host.stageName
            val festivalName = host.festivalName
            val selectionPending = host.selectionPending
            viewModel.viewModelScope.launch {
                viewModel.uploadBroadcastImage(
                    localBitmap = bitmap,
                    targetStageId = stageId,
                    stageName = stageName,
                    festivalName = festivalName,
                    selectionPending = selectionPending
                )
            }
        }
    }

    // Posts the gzip-encoded request; encoding failures map to 400, connection failures to 500
    @Throws(IOException::class)
    fun c(request: Any?): R0.c_2 {
        val requestData = request as R0.b_2
        val backend = target as R0.d_2
        val urlStr = requestData.a.toString()
        val tagName = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(tagName, 4)) {
            Log.i(tagName, String.format("Making request to: %s", urlStr))
        }
        val conn = requestData.a.openConnection() as HttpURLConnection
        // Connect timeout is 30 s. The read timeout comes from backend.g, in milliseconds.
        conn.setConnectTimeout(30000)
        conn.setReadTimeout(backend.g)
        conn.setDoOutput(true)
        // Redirects are not followed here. 301/302/307 are returned to the caller with the
        // Location URL.
        conn.setInstanceFollowRedirects(false)
        conn.setRequestMethod("POST")
        conn.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        conn.setRequestProperty("Content-Encoding", "gzip")
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = requestData.c
        if (apiKey != null) {
            conn.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // ConnectException and UnknownHostException are IOException subclasses. They must be
        // caught before IOException, or they would be reported as 400 instead of 500.
        try {
            conn.outputStream.use { output ->
                GZIPOutputStream(output).use { gz ->
                    backend.a.encode(requestData.b, BufferedWriter(OutputStreamWriter(gz)))
                }
            }
        } catch (e: ConnectException) {
            O3.s_2.p(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return R0.c_2(500, null, 0)
        } catch (e: UnknownHostException) {
            O3.s_2.p(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return R0.c_2(500, null, 0)
        } catch (e: EncodingException) {
            O3.s_2.p(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return R0.c_2(400, null, 0)
        } catch (e: IOException) {
            O3.s_2.p(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return R0.c_2(400, null, 0)
        }
        val code = conn.getResponseCode()
        val tagCode = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(tagCode, 4)) {
            Log.i(tagCode, String.format("Status Code: %d", code))
        }
        O3.s_2.n(
            conn.getHeaderField("Content-Type"),
            "CctTransportBackend",
            "Content-Type: %s"
        )
        O3.s_2.n(
            conn.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )
        // Other 3xx codes, such as 303 or 308, take the non-200 branch and carry no URL.
        if (code == 302 || code == 301 || code == 307) {
            val location = conn.getHeaderField("Location")
            // A missing or malformed Location header throws MalformedURLException to the caller.
            return R0.c_2(code, URL(location), 0)
        } else if (code != 200) {
            return R0.c_2(code, null, 0)
        }
        val responseStream = conn.getInputStream()
        // use closes both streams. Closing the gzip wrapper also closes the raw stream, and a
        // second close is harmless.
        return responseStream.use {
            var isStream = responseStream
            // Only an exact "gzip" header value triggers decompression. Any other value is read
            // as-is.
            if ("gzip" == conn.getHeaderField("Content-Encoding")) {
                isStream = GZIPInputStream(responseStream)
            }
            isStream.use { input ->
                val readerKey = BufferedReader(InputStreamReader(input))
                R0.c_2(code, null, S0.n_2.a(readerKey).a)
            }
        }
    }
}
