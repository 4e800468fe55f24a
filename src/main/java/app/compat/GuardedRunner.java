/*
 * Runs the stored CancelListener's work at most once per instance. running is true while that work
 * executes and is cleared, with notifyAll(), however the work ends, so threads waiting on this
 * monitor see it finish.
 */
package app.compat;

import app.listeners.CancelListener;
import app.listeners.TaskHandle;

public final class GuardedRunner {
    public CancelListener task;
    public boolean finished;
    public boolean running;

    public final void runTask() {
        CancelListener listener;
        synchronized (this) {
            // The check and the set happen under one lock, so only the first call proceeds, even
            // when task is null.
            if (this.finished) {
                return;
            }
            this.finished = true;
            this.running = true;
            listener = this.task;
        }
        if (listener != null) {
            try {
                Runnable callback = (Runnable) listener.customAction;
                // Without a custom action, the target is stopped before onComplete runs.
                if (callback == null) {
                    ((TaskHandle) listener.target).stop();
                    ((Runnable) listener.onComplete).run();
                } else {
                    callback.run();
                }
            } catch (Throwable th) {
                synchronized (this) {
                    this.running = false;
                    notifyAll();
                }
                throw th;
            }
        }
        synchronized (this) {
            this.running = false;
            notifyAll();
        }
    }
}
