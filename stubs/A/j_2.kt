// Stand-in: A.j_2 stands for datatransport's LogMetrics builder as app.map.CallbackDispatcher kind 18
// fills it. Only those fields.
package A

class j_2 {
    @JvmField var a_3: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: MutableList<Any?> = ArrayList()
    @JvmField var d: String = ""
}
