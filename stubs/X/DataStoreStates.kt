// Stand-in: DataStore's internal data states under other names; app.assistant.ResponseTextEmitter's
// library branch reads them. A final state carries its value in b, a failed one its error.
package X

abstract class l0_2

class d_2(@JvmField val b: Any?) : l0_2()

class d0_2(@JvmField val b: Throwable) : l0_2()

class b0_2 : l0_2()

class m0_2 : l0_2()
