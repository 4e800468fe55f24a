// Stand-in: Q0.b_2 stands for datatransport's Priority (app.map.CallbackAdapter walks its values).
package Q0

enum class b_2 { DEFAULT, VERY_LOW, HIGHEST }
