/*
 * Reassembles delimited, byte-escaped frames from a stream that may arrive in arbitrary chunks.
 * The buffer and the two flags persist across feed calls, so a frame split over several chunks is
 * completed by a later call. Each finished, non-empty frame is passed to onFrame.
 */
package app.assistant

import java.io.ByteArrayOutputStream

class FrameDecoder(private val onFrame: (ByteArray) -> Unit) {
    private val buffer = ByteArrayOutputStream()

    private var inFrame = false

    private var escaped = false

    // 0xC0 delimits frames; 0xDB starts an escape where 0xDC stands for 0xC0 and 0xDD for 0xDB
    fun feed(data: ByteArray) {
        val bytes: ByteArray = data
        val size: Int = data.size

        var index = 0

        while (index < size) {
            val b: Byte = bytes[index]
            if (b == (-64).toByte()) {
                // Back-to-back delimiters emit nothing because the buffer is empty, and an opening
                // delimiter only arms inFrame.
                if (inFrame && buffer.size() > 0) {
                    onFrame(buffer.toByteArray())

                    // toByteArray hands onFrame its own array, so the buffer can be reset for the
                    // next frame.
                    buffer.reset()
                }

                inFrame = true
                escaped = false
            } else if (escaped) {
                if (b == (-36).toByte()) {
                    buffer.write(-64)
                } else if (b == (-35).toByte()) {
                    buffer.write(-37)
                } else {
                    // An escape byte followed by any other byte keeps that byte as is.
                    buffer.write(b.toInt())
                }

                escaped = false
            } else if (b == (-37).toByte()) {
                escaped = true
            } else if (inFrame) {
                // Bytes that arrive before the first delimiter are dropped.
                buffer.write(b.toInt())
            }

            ++index
        }
    }
}
