/*
 * Exposes a second shared factory that makes SemaphoreSegments from an id and the previous
 * segment, with zero as the third argument.
 */
package app.callbacks

class SegmentFactoryRefCopy : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }
    companion object {
        val reference: (Long, SemaphoreSegment?) -> SemaphoreSegment = SegmentFactoryRefCopy()
    }
}
