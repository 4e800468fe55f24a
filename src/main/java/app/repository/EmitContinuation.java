package app.repository;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for one suspended call to ResultCollector.emit.
 */
public final class EmitContinuation extends ContinuationImpl {
    /** The outer instance this continuation belongs to. */
    public final ResultCollector owner;
    /** Continuation state machine state. */
    public int label;
    /**
     * Holds the collector and the pending value across a suspension so that emit can continue with
     * them.
     */
    public ResultCollector collector;
    public Object value;
    /** Temporary storage for the continuation result. */
    public Object result;

    public EmitContinuation(ResultCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // The value argument is null here, so emit must take the pending value from this frame.
        return owner.emit(null, this);
    }
}
