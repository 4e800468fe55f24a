// Stand-in: continuations.Resumable is the decompiled name of kotlin.coroutines.Continuation as
// app.repository.EmitContinuation receives it.
package continuations;

public interface Resumable extends kotlin.coroutines.Continuation<Object> {
}
