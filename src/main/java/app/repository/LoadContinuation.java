package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for one suspended call to ScheduleRepository.load, kept between suspension and
 * resumption.
 */
public final class LoadContinuation extends ContinuationImpl {
    /** The outer instance this continuation belongs to. */
    public final ScheduleRepository owner;
    /** Continuation state machine state. */
    public int label;
    /** Temporary storage for the continuation result. */
    public Object result;

    public LoadContinuation(ScheduleRepository owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters load with null arguments, so anything load needs after resuming has to be held
        // in this frame.
        return owner.load(null, null, null, this);
    }
}
