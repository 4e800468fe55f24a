// Stand-in: androidx.lifecycle.q_2 is a decompiled (minified) name inside the lifecycle library; a(state) is
// Lifecycle.Event.downFrom(state). Not a class of the real lifecycle artifact.
package androidx.lifecycle

object q_2 {
    @JvmStatic
    fun a(state: Lifecycle.State): Lifecycle.Event? = Lifecycle.Event.downFrom(state)
}
