package app.compat;

import app.listeners.DownloadCoroutine;
import app.listeners.TaskHandle;

import androidx.fragment.app.y_2;

/**
 * Runs its task at most once. running stays true while the task executes, and waiters on this
 * monitor are woken when it ends.
 */
public final class GuardedRunner {
    public DownloadCoroutine task;
    public boolean finished;
    public boolean running;

    public final void runTask() {
        DownloadCoroutine downloadCoroutine;
        synchronized (this) {
            if (this.finished) {
                return;
            }
            // Set under the lock, so a second call returns early even while the first is still
            // running.
            this.finished = true;
            this.running = true;
            downloadCoroutine = this.task;
        }
        if (downloadCoroutine != null) {
            try {
                y_2 callback = (y_2) downloadCoroutine.customAction;
                // Without a custom callback, the target is stopped before the completion runs.
                if (callback == null) {
                    ((TaskHandle) downloadCoroutine.target).stop();
                    ((Runnable) downloadCoroutine.onComplete).run();
                } else {
                    callback.run();
                }
            } catch (Throwable th) {
                // Clears running and wakes waiters before rethrowing, so a failing task never
                // leaves them blocked.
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
