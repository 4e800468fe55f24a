// Stand-in: the ThreadLocal of Kotlin's fallback thread-local random (kotlin.random), one java.util.Random per thread.
package app.random

class RandomThreadLocal(val kind: Int) : ThreadLocal<Any?>() {
    override fun initialValue(): Any? = java.util.Random()
}
