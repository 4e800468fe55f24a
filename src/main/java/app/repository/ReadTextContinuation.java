package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import io.ktor.utils.io.ByteReadChannel;

import java.nio.charset.Charset;

import app.serialization.FieldSerializer;

/**
 * Saved state for one suspended call to ScheduleRepository.readText.
 */
public final class ReadTextContinuation extends ContinuationImpl {
    public Object seed;
    /** The outer instance this continuation belongs to. */
    public final ScheduleRepository owner;
    /** Continuation state machine state. */
    public int label;
    /**
     * These fields carry readText's locals across suspension points, because the resuming call
     * passes null for every argument.
     */
    public ByteReadChannel source;
    public Charset charset;
    public ContentParser parser;
    public FieldSerializer reader;
    public Object input;
    /** Temporary storage for the continuation result. */
    public Object result;

    public ReadTextContinuation(ScheduleRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Static call: the owner goes in as the first argument, and this frame is passed as the
        // continuation.
        return ScheduleRepository.readText(this.owner, null, null, null, null, this);
    }
}
