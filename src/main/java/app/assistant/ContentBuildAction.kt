package app.assistant

import android.graphics.Bitmap
import com.google.firebase.ai.type.Content
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.job

/**
 * The meaning of each field depends on mode. Mode 0 builds model content, and any other mode
 * performs one channel read.
 */
class ContentBuildAction(
    private val holder: Any?,
    private val source: Any?,
    private val auxiliary: Any?,
    private val parameter: Any?,
    private val mode: Int
) : (Any?) -> Unit {

    @OptIn(InternalCoroutinesApi::class)
    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val builder = input as Content.Builder
                val photo = source as Bitmap
                val guide = holder as FestivalGuide
                // Part order is main photo, then optional second photo, then the prompt text. Both
                // photos are downscaled first.
                builder.addImage(FestivalGuide.downscaleBitmap(guide, photo))
                val secondaryPhoto = auxiliary as Bitmap?
                if (secondaryPhoto != null) {
                    builder.addImage(FestivalGuide.downscaleBitmap(guide, secondaryPhoto))
                }
                builder.addText(parameter as String)
            }
            else -> {
                val channel: ReadableByteChannel = source as T3.j_2
                val context = parameter as CoroutineContext
                val buffer = input as ByteBuffer
                val read = try {
                    channel.read(buffer)
                } catch (t: Throwable) {
                    var cause = t
                    // A cancelled job reports its cancellation instead of the read failure
                    val cancellation = runCatching { context.job.getCancellationException() }.getOrNull()
                    if (cancellation != null) {
                        cause = cancellation
                    }
                    // Only socket timeouts are wrapped, using auxiliary. Every other error is
                    // rethrown as is.
                    throw if (cause is SocketTimeoutException) s2.V_2.a(auxiliary as A2.e_2, cause) else cause
                }
                (holder as Ref.IntRef).element = read
            }
        }
    }
}
