/*
 * Repeatedly broadcasts an announce packet through the listener for as long as the given coroutine
 * scope stays active. Each pass reads the peer set from the listener's third value. Only if some
 * peer is connected does it build the packet from a fixed header, the listener's first value as
 * the hash, and fixed app data.
 */
package app.mesh

import android.util.Log
import app.sync.FavoritesSyncListener
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class AnnounceLoop(private val listener: FavoritesSyncListener) {
    suspend fun runLoop(scope: CoroutineScope) {
        while (scope.isActive) {
            val clients = listener.third as Set<Peer>
            if (clients.any { it.isConnected() }) {
                val appData = "MapFest|User".toByteArray(Charsets.UTF_8)
                val announceHash = listener.first as ByteArray
                // Announce layout: 0x01, 0x00, ten 0xFF bytes, identity hash, app data
                val buffer = ByteArrayOutputStream()
                buffer.write(1)
                buffer.write(0x00)
                repeat(10) { buffer.write(0xFF) }
                buffer.write(announceHash)
                buffer.write(appData)
                val packet = buffer.toByteArray()
                listener.broadcast(packet)
                Log.d("ReticulumStack", "Sent Announcement (${packet.size} bytes)")
            }
            // Waits 300000 ms (five minutes) after every pass, whether or not anything was sent.
            delay(300000)
        }
    }
}
