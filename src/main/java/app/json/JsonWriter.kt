/*
 * Writes values as text into a DialogBuilder char buffer held in out, and separately estimates
 * text direction. Number writers turn their value into decimal text and append it, while writeChar
 * and writeQuoted grow the buffer and store into its array directly, keeping the buffer's length
 * in step. estimateDirection only checks out for null and falls back to the enabled flag when the
 * text decides nothing.
 */
package app.json

import bidi.DirectionAlgorithm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jsonsupport.EscapeTables

class JsonWriter {
    var out: Any?
    var enabled: Boolean
        internal set

    val isEnabled: Boolean
        get() = enabled

    constructor(buffer: DialogBuilder) {
        out = buffer
        enabled = true
    }

    constructor(algorithm: DirectionAlgorithm?, defaultIsRtl: Boolean) {
        out = algorithm
        enabled = defaultIsRtl
    }

    constructor(enabled: Boolean, value: String) {
        this.enabled = enabled
        out = value
    }

    constructor(behavior: BottomSheetBehavior<*>, initiallyEnabled: Boolean) {
        out = behavior
        enabled = initiallyEnabled
    }

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    fun reset() {
        enabled = false
    }

    fun flush() {
    }

    fun writeByte(value: Byte) {
        (out as DialogBuilder).append(value.toLong().toString())
    }

    fun writeChar(char: Char) {
        val builder = out as DialogBuilder
        // Grows first, since the store and the post-increment of length need one free slot at the
        // end.
        builder.ensureCapacity(builder.length, 1)
        (builder.data as CharArray)[builder.length++] = char
    }

    fun writeInt(value: Int) {
        (out as DialogBuilder).append(value.toLong().toString())
    }

    fun writeLong(n: Long) {
        (out as DialogBuilder).append(n.toString())
    }

    fun close() {
    }

    fun writeRaw(raw: String) {
        (out as DialogBuilder).append(raw)
    }

    fun writeShort(value: Short) {
        (out as DialogBuilder).append(value.toLong().toString())
    }

    /**
     * Copies the string plainly between quotes, then scans the copy; at the first char whose
     * EscapeTables marker is nonzero it rewrites from that char onward with escapes. With nothing
     * to escape, "ab" into an empty buffer gives start 0, first 1, end 3, the closing quote at 3
     * and length 4.
     */
    fun writeQuoted(str: String) {
        val builder = out as DialogBuilder
        // The two extra slots hold the quotes; escapes get more room later.
        builder.ensureCapacity(builder.length, str.length + 2)
        val chars = builder.data as CharArray
        val start = builder.length
        val first = start + 1
        chars[start] = '"'
        val length = str.length
        str.toCharArray(chars, first, 0, length)
        val end = length + first
        var pos = first
        while (pos < end) {
            val ch = chars[pos]
            val markers = EscapeTables.markers
            if (ch.code >= markers.size || markers[ch.code].toInt() == 0) {
                pos++
                continue
            }
            // A character needs escaping: write the rest of the string again with escapes
            for (index in pos - first until str.length) {
                builder.ensureCapacity(pos, 2)
                val current = str[index]
                val escapeMarkers = EscapeTables.markers
                if (current.code < escapeMarkers.size) {
                    val marker = escapeMarkers[current.code]
                    if (marker.toInt() != 0) {
                        // Marker 1 selects a full replacement string from the escapes table; any
                        // other nonzero marker is written as a backslash followed by the marker's
                        // own char value.
                        if (marker.toInt() == 1) {
                            val escaped = EscapeTables.escapes[current.code]!!
                            builder.ensureCapacity(pos, escaped.length)
                            escaped.toCharArray(builder.data as CharArray, pos, 0, escaped.length)
                            pos += escaped.length
                            builder.length = pos
                            continue
                        }
                        val buffer = builder.data as CharArray
                        buffer[pos] = '\\'
                        buffer[pos + 1] = marker.toInt().toChar()
                        pos += 2
                        builder.length = pos
                        continue
                    }
                }
                (builder.data as CharArray)[pos++] = current
            }
            // Room for the closing quote, since escapes may have filled the array.
            builder.ensureCapacity(pos, 1)
            (builder.data as CharArray)[pos] = '"'
            builder.length = pos + 1
            return
        }
        chars[end] = '"'
        builder.length = end + 1
    }

    fun estimateDirection(charSequence: CharSequence?, count: Int): Boolean {
        // count may not exceed the sequence length; only the first count chars are examined.
        if (charSequence == null || count < 0 || charSequence.length - count < 0) {
            throw IllegalArgumentException()
        }
        // Without an algorithm the text is not examined at all.
        if (out == null) return isEnabled

        // 0 = right-to-left, 1 = left-to-right, 2 = not decided yet
        var state = 2
        var k = 0
        // Stops at the first char with strong direction, while digits, spaces and punctuation keep
        // state 2; for "12 abc" with count 6 the loop stops at 'a' and the method returns false.
        while (k < count && state == 2) {
            state = when (Character.getDirectionality(charSequence[k])) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            k++
        }
        // true means right-to-left; with no strong char the enabled flag decides.
        return when (state) {
            0 -> true
            1 -> false
            else -> isEnabled
        }
    }
}
