// Stand-ins: W0.* stand for datatransport's client metrics: a_2 = LogMetrics (only the type is used),
// c_2 = LogEventDropped.Reason (app.map.CallbackAdapter records INVALID_PAYLOD).
package W0

class a_2

enum class c_2 { INVALID_PAYLOD }
