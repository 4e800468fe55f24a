// Stand-in: coroutines.SuspendFrame is the decompiled name of Kotlin's kotlin.coroutines.jvm.internal.ContinuationImpl,
// the base of compiler-generated continuation classes; it extends the real class.
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendFrame extends ContinuationImpl {
    public SuspendFrame(Continuation completion) {
        super(completion);
    }
}
