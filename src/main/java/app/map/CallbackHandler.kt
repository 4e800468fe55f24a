/*
 * Wraps one of several small callbacks in one function object: the kind chosen at construction
 * picks the branch invoke runs, and target is the value that branch works on. A kind can return a
 * Boolean, a Pair or Unit, so callers cast the result to what that kind gives.
 */
package app.map

import android.util.Log
import app.assistant.HeltecSerialManager
import app.kml.GroupMember
import app.geo.GeoDistance
import com.google.android.gms.wearable.Node
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.ai.type.Content
import okhttp3.ResponseBody
import kotlin.jvm.internal.Ref

class CallbackHandler(
    val target: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Returns a Boolean, so this kind acts as an id-matching predicate; a
                // non-GroupMember on either side makes the cast throw.
                return (arg as GroupMember).id == (target as GroupMember).id
            }
            2 -> {
                val pair = arg as Pair<*, *>
                // Distance runs from target to the pair's second element, and the first element is
                // kept as the key of the result.
                val distance = GeoDistance.distanceBetween(target as LatLng, pair.second as LatLng)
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
            // kinds 1, 5-16, 18, 19, 20+: kotlinx.serialization, firebase-ai, ktor, coroutines internals, not part of this app;
            // kind 17 (okhttp) stays, as the branch every other kind falls to
            else -> {
                (target as ResponseBody?)?.close()
                return Unit
            }
        }
    }
}
