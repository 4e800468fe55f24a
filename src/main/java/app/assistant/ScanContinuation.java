package app.assistant;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScanContinuation extends ContinuationImpl {
    public final AccessManager owner;
    public Object result;
    public int label;
    public AccessManager pipeline;
    public long resumeIndex;

    public ScanContinuation(AccessManager sparkQuota, ContinuationImpl completion) {
        super(completion);
        this.owner = sparkQuota;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this call as a resume. hasAccess is re-entered with null and 0 and
        // takes its state from this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.hasAccess(null, 0L, this);
    }
}
