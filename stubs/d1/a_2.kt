// Stand-in: d1.a_2 stands for datatransport's PriorityMapping; b is valueOf (0, 1, 2 = DEFAULT, VERY_LOW,
// HIGHEST), as app.map.CallbackDispatcher reads a stored priority.
package d1

object a_2 {
    /**
     * A value outside 0..2 throws ArrayIndexOutOfBoundsException here; PriorityMapping.valueOf
     * throws IllegalArgumentException for an unknown value.
     */
    @JvmStatic
    fun b(value: Int): Q0.b_2 = Q0.b_2.values()[value]
}
