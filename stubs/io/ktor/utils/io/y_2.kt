// Stand-in: io.ktor.utils.io.y_2 is a decompiled (minified) name inside ktor-io, not a class of the real artifact;
// a(bytes) is ByteReadChannel(bytes).
package io.ktor.utils.io

object y_2 {
    @JvmStatic
    fun a(bytes: ByteArray): ByteReadChannel = ByteReadChannel(bytes)
}
