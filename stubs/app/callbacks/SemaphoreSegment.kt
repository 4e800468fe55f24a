// Stand-in: kotlinx.coroutines' internal semaphore segment (kotlinx.coroutines.sync.SemaphoreSegment), which the
// SegmentFactoryRef files build. Only the constructor is called.
package app.callbacks

class SemaphoreSegment(val id: Long, val prev: SemaphoreSegment?, val pointers: Int)
