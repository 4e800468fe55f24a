// Stand-in: W2.s_2 stands for Kotlin's EmptyList; a is its instance.
package W2

object s_2 {
    @JvmField
    val a: List<Annotation> = emptyList()
}
