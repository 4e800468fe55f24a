// Stand-in: tracing.TraceApi29 is androidx.tracing's TraceApi29Impl (package-private); isEnabled is its Trace's.
package tracing

typealias TraceApi29 = androidx.tracing.Trace
