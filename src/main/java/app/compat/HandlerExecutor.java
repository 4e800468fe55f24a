/*
 * Executor that dispatches by mode. Modes 0 and 1 post to a Handler and throw
 * RejectedExecutionException when post returns false. Mode 2 posts and ignores the result. Any
 * other mode hands a WrappedTask to an ExecutorService. The no-argument constructor uses mode 2
 * with a Handler on the main looper.
 */
package app.compat;

import app.json.WrappedTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Object target;

    /**
     * target must be a Handler for modes 0 to 2 and an ExecutorService otherwise, or execute
     * throws ClassCastException.
     */
    public HandlerExecutor(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public HandlerExecutor() {
        mode = 2;
        target = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                // A null runnable throws NullPointerException before anything is posted.
                runnable.getClass();
                Handler handler = (Handler) target;
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            case 1:
                runnable.getClass();
                Handler handler2 = (Handler) target;
                if (!handler2.post(runnable)) {
                    throw new RejectedExecutionException(handler2 + " is shutting down");
                }
                return;
            case 2:
                ((Handler) target).post(runnable);
                return;
            default:
                WrappedTask task = new WrappedTask(runnable, 3);
                ((ExecutorService) target).execute(task);
                return;
        }
    }
}
