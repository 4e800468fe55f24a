// Stand-in: the library flow collector (ktor/Firebase AI internals) whose suspend emit
// app.repository.EmitContinuation resumes. Only emit is called.
package app.repository;

import kotlin.coroutines.Continuation;

public abstract class ResultCollector {
    public abstract Object emit(Object value, Continuation continuation);
}
