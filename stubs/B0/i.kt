// Stand-in: B0.i stands for the cursor function datatransport's event store reads dropped-event counts
// with (app.map.CallbackDispatcher kind 18); only its constructor is called.
package B0

class i(val store: Any?, val counts: Any?, val builder: Any?, val kind: Int)
