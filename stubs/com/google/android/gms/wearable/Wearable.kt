// Stand-in for the Wear OS Data Layer clients (play-services-wearable): Wearable.getMessageClient /
// getNodeClient / getDataClient, Node and DataItem. There is no watch here, so nothing leaves the
// phone: sendMessage and putDataItem are recorded in Wearable.sentMessages / Wearable.dataItems for
// tests to read, and connectedNodes answers Wearable.nodes, which is empty unless a test adds a node.
// Tasks are real ones from play-services-tasks (Tasks.forResult).
package com.google.android.gms.wearable

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object Wearable {
    /** Watches in reach; none unless a test adds one, e.g. `Wearable.nodes.add(Node("watch-1"))`. */
    @JvmField val nodes: MutableList<Node> = CopyOnWriteArrayList()
    /** Every message sent, in order. */
    @JvmField val sentMessages: MutableList<SentMessage> = CopyOnWriteArrayList()
    /** Every data item put, in order. */
    @JvmField val dataItems: MutableList<PutDataRequest> = CopyOnWriteArrayList()
    internal val requestIds = AtomicInteger()

    @JvmStatic fun getMessageClient(context: Context): MessageClient = MessageClient()
    @JvmStatic fun getNodeClient(context: Context): NodeClient = NodeClient()
    @JvmStatic fun getDataClient(context: Context): DataClient = DataClient()
}

class SentMessage(val nodeId: String, val path: String, val data: ByteArray) {
    override fun toString() = "SentMessage($nodeId, $path, ${data.size} bytes)"
}

interface Node {
    val id: String
    val displayName: String
    val isNearby: Boolean
}

/** Makes a Node, for tests that put a watch in reach. */
fun Node(id: String, displayName: String = id, isNearby: Boolean = true): Node = SimpleNode(id, displayName, isNearby)

private data class SimpleNode(override val id: String, override val displayName: String, override val isNearby: Boolean) : Node

class MessageClient internal constructor() {
    /** Records the message and answers its request id. */
    fun sendMessage(nodeId: String, path: String, data: ByteArray?): Task<Int> {
        // Any node id is recorded here, even one not in Wearable.nodes, while the SDK's task fails
        // when the target node is not connected.
        Wearable.sentMessages.add(SentMessage(nodeId, path, data?.copyOf() ?: ByteArray(0)))
        return Tasks.forResult(Wearable.requestIds.incrementAndGet())
    }
}

class NodeClient internal constructor() {
    val connectedNodes: Task<List<Node>>
        get() = Tasks.forResult(Wearable.nodes.toList())
}

class DataItem internal constructor(val uri: Uri, val data: ByteArray?)

class DataClient internal constructor() {
    /** Records the request and answers the item as stored. */
    fun putDataItem(request: PutDataRequest): Task<DataItem> {
        Wearable.dataItems.add(request)
        return Tasks.forResult(DataItem(request.uri, request.data))
    }
}
