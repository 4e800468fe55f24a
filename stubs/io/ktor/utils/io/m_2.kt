// Stand-in: io.ktor.utils.io.m_2 is a decompiled (minified) name inside ktor-io, not a class of the real artifact;
// b is the empty channel, ByteReadChannel.Empty.
package io.ktor.utils.io

object m_2 {
    @JvmField
    val b: ByteReadChannel = ByteReadChannel.Empty
}
