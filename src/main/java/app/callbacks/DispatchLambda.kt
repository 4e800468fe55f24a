/*
 * Routes one callback argument to one of three actions chosen by kind. Kind 1 passes a received
 * byte packet to the BleManager's frame dispatch, with the stored string payload as the first
 * argument. Kind 2 sends the stored bytes to each node in a list, registering a success listener
 * per node. Kind 3 forwards a non-null value to an optional callback and then to a required one.
 */
package app.callbacks

import android.content.Context
import app.assistant.BleManager
import app.map.CallbackDispatcher
import app.map.CallbackHandler
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable

class DispatchLambda(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {

            1 -> {
                val packet = p1 as ByteArray
                (target as BleManager).dispatchFrame(payload as String, packet)
            }

            2 -> {
                val list = p1 as List<Node>
                // Sends the alert payload to every node in the list
                list.forEach {
                    Wearable.getMessageClient(target as Context)
                        .sendMessage(it.id, "/artist_alert", payload as ByteArray)
                        .addOnSuccessListener(CallbackDispatcher(CallbackHandler(it, 4), 9))
                }
            }

            3 -> {
                // A null value throws here, so neither callback runs.
                p1!!
                (target as ((Any?) -> Unit)?)?.invoke(p1)
                (payload as (Any?) -> Unit).invoke(p1)
            }
        }
    }
}
