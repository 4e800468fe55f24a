package app.map

import android.util.Log
import app.assistant.HeltecSerialManager
import app.kml.GroupMember
import app.geo.GeoUtils
import com.google.android.gms.wearable.Node
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.ai.common.APIController
import com.google.firebase.ai.ondevice.interop.Candidate
import com.google.firebase.ai.type.Content
import okhttp3.ResponseBody
import kotlin.jvm.internal.Ref

/**
 * The kind value picks the branch in invoke, and each branch casts target and arg to its own
 * types. A mismatched pair throws ClassCastException.
 */
class CallbackHandler(
    val target: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * The second argument is ignored, and the handler always runs as kind 16.
     */
    constructor(client: m2.d_2, extra: B2.c_2) : this(client, 16)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // This matches two members by id alone, ignoring every other field.
                return (arg as GroupMember).id == (target as GroupMember).id
            }
            1 -> {
                val builder = arg as L3.a_2
                builder.a("type", N3.p0_2.b, emptyList(), false)
                builder.a(
                    "value",
                    q1.e_2.M(
                        "kotlinx.serialization.Polymorphic<" + (target as J3.f_2).a.simpleName + ">",
                        L3.k_2.i,
                        arrayOf<L3.g_2>(),
                    ),
                    emptyList(),
                    false,
                )
                builder.b = emptyList()
                return Unit
            }
            2 -> {
                val pair = arg as Pair<*, *>
                // The key is kept, and the LatLng is replaced by its distance from target.
                val distance = GeoUtils.distance(target as LatLng, pair.second as LatLng)
                return Pair(pair.first, distance)
            }
            3 -> {
                val packet = arg as ByteArray
                (target as HeltecSerialManager).packetListener?.invoke(packet, "USB")
                return Unit
            }
            4 -> {
                Log.d("ScheduleReminderRcvr", "Dispatched /artist_alert to watch: " + (target as Node).displayName)
                return Unit
            }
            5 -> {
                val index = arg as Int
                val descriptor = target as L3.h
                return descriptor.f[index] + ": " + descriptor.g[index].a()
            }
            6 -> {
                val builder = arg as L3.a_2
                builder.b = (target as N3.A_2).c as List<Annotation>
                return Unit
            }
            7 -> {
                val index = arg as Int
                val descriptor = target as N3.d0_2
                return descriptor.e[index] + ": " + descriptor.h(index).a()
            }
            8 -> {
                val builder = arg as L3.a_2
                val serializer = target as N3.q0_2
                builder.a("first", serializer.a.descriptor, emptyList(), false)
                builder.a("second", serializer.b.descriptor, emptyList(), false)
                builder.a("third", serializer.c.descriptor, emptyList(), false)
                return Unit
            }
            9 -> {
                val node = arg as O3.o_2
                val encoder = target as P3.x_2
                // The last entry of a_3 is cast to String, so a_3 must be non-empty and end with a
                // String.
                encoder.L(node, encoder.a_3.last() as String)
                return Unit
            }
            10 -> {
                (target as Ref.ObjectRef<O3.o_2?>).element = arg as O3.o_2
                return Unit
            }
            11 -> return APIController.c(target as APIController, arg as s2.S_2)
            12 -> return com.google.firebase.ai.type.Candidate.Companion.a(target as Candidate, arg as Content.Builder)
            13 -> {
                val cause = arg as Throwable?
                if (cause != null) {
                    val channel = target as io.ktor.utils.io.k_2
                    if (!channel.k()) {
                        channel.d(cause)
                    }
                }
                return Unit
            }
            14 -> {
                (target as J3.e_2).invoke()
                return Unit
            }
            15 -> {
                val client = arg as m2.d_2
                val installed = client.i.a(s2.z_2.a, com.google.firebase.ai.type.g_2(2)) as K2.e_2
                val configurations = client.k.b
                val plugin = target as s2.y_2
                // This throws NullPointerException if no configuration is registered for the
                // plugin key.
                val config = configurations[plugin.key]!!
                val prepared = plugin.e(config as Function1<Any?, Unit>)
                plugin.h(prepared, client)
                installed.e(plugin.key, prepared)
                return Unit
            }
            16 -> {
                // Only a non-null throwable triggers the call. Normal completion is ignored.
                if (arg as Throwable? != null) {
                    (target as m2.d_2).j.t(C2.a_2.e)
                }
                return Unit
            }
            17 -> {
                (target as ResponseBody?)?.close()
                return Unit
            }
            18 -> {
                val cause = arg as Throwable?
                val logger = s2.K_2.a
                val job = target as u3.A0_2
                // On failure, the job gets the cause wrapped as "Engine failed". On normal
                // completion, i0 runs instead.
                if (cause != null) {
                    logger.g("Cancelling request because engine Job failed with error: " + cause)
                    job.v(u3.F_2.a("Engine failed", cause))
                } else {
                    logger.g("Cancelling request because engine Job completed")
                    job.i0()
                }
                return Unit
            }
            19 -> {
                (target as u3.P_2).c()
                return Unit
            }
            else -> {
                (target as u3.z0_2).cancel(null)
                return Unit
            }
        }
    }
}
