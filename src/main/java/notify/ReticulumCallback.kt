/*
 * Receives callbacks through a two-argument function interface and routes them by kind. Kind 0
 * treats the pair as sender and text: it posts a high-priority alert for chat-like senders, then
 * passes the pair to service.messageListener. Any other kind treats the second value as a byte
 * array and passes it to service.statusListener. Both casts are unchecked, so arguments of the
 * wrong type throw ClassCastException.
 */
package notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.example.mapfest2.MainActivity
import com.example.mapfest2.services.ReticulumService

class ReticulumCallback(
    val service: ReticulumService,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        first: Any?,
        second: Any?,
    ): Any? {
        // This cast runs before the kind switch, so every kind needs a non-null String first
        // argument.
        val sender = first as String
        when (kind) {
            0 -> {
                // Message callback: (sender, text)
                val text = second as String

                // Fire system notification for real chat messages only
                val isInternal =
                    sender == "SYS" ||
                        sender == "HW" ||
                        sender.startsWith("LOC:") ||
                        sender.contains("8022") ||
                        text.startsWith("LOC|")

                // Internal or location traffic skips the alert but still reaches messageListener
                // below.
                if (!isInternal) {
                    val intent =
                        Intent(service, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                    // Request code 0 is shared by every message, so all alerts open the same
                    // activity intent; FLAG_IMMUTABLE is required for pending intents on newer
                    // Android versions.
                    val pi =
                        PendingIntent.getActivity(
                            service,
                            0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE,
                        )
                    val notification =
                        NotificationCompat
                            .Builder(
                                service,
                                service.ALERT_CHANNEL_ID,
                            ).apply {
                                setSmallIcon(com.example.mapfest2.R.drawable.stat_notify_chat)
                                setContentTitle("New Mesh Message from $sender")
                                setContentText(text)
                                setPriority(NotificationCompat.PRIORITY_HIGH)
                                setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                setAutoCancel(true)
                                setContentIntent(pi)
                                // The pattern is in milliseconds: wait 0, vibrate 500, pause 200,
                                // vibrate 500.
                                setVibrate(longArrayOf(0, 500, 200, 500))
                            }.build()

                    val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // A fixed ID makes each new message replace the previous alert instead of
                    // stacking a new one.
                    nm.notify(service.ALERT_NOTIFICATION_ID, notification)
                }

                // Forward the message to the registered listener, if any.
                service.messageListener?.invoke(sender, text)
            }
            else -> {
                // Packet callback: (source, packet)
                val data = second as ByteArray
                service.statusListener?.invoke(sender, data)
            }
        }
        // Unit is returned in every case to satisfy the Any? return type.
        return Unit
    }
}
