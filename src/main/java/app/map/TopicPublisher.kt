/*
 * Sends one payload to every wearable node in a list, on a message path chosen by the case number:
 * 0 for group chat alerts, 1 for festival sync and any other value for artist alerts. An empty
 * list sends nothing.
 */
package app.map

import com.example.mapfest2.MainActivity
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable

class TopicPublisher(
    val activity: MainActivity,
    val payload: ByteArray,
    caseId: Int
): (Any?) -> Any {

    val caseId: Int

    init {
        this.caseId = caseId
    }

    override fun invoke(nodes: Any?): Any {
        // nodes must be a list of Node; any other element type throws when cast.
        val list = nodes as List<*>
        when (caseId) {
            0 -> {
                list.forEach { peer ->
                    val sender = Wearable.getMessageClient(activity)
                    // A message client is fetched for each node; sendMessage returns a Task that
                    // is not observed here, so send failures go unreported.
                    sender.sendMessage((peer as Node).id, "/group_chat_alert", payload)
                }
            }
            1 -> {
                list.forEach { peer ->
                    val sender = Wearable.getMessageClient(activity)
                    sender.sendMessage((peer as Node).id, "/festival_sync", payload)
                }
            }
            else -> {
                list.forEach { peer ->
                    val sender = Wearable.getMessageClient(activity)
                    sender.sendMessage((peer as Node).id, "/artist_alert", payload)
                }
            }
        }
        return Unit
    }
}
