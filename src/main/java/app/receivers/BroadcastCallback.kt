/*
 * No-argument listener: it reports only that a broadcast arrived, not what the broadcast carried.
 */
package app.receivers

/** What AppBroadcastReceiver's default kind tells of a broadcast. */
fun interface BroadcastCallback {
    fun onBroadcast()
}
