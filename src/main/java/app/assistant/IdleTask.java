/*
 * Runnable that stores a mode number but does nothing when run, whatever the mode; its private
 * noop method is empty as well.
 */
package app.assistant;


public final class IdleTask implements Runnable {
    public final int mode;

    public IdleTask(int n) {
        this.mode = n;
    }

    private final void noop() {
    }

    @Override
    public final void run() {
        // No mode does anything; nothing starts this task.
        switch (this.mode) {
            case 0: {
                break;
            }
            default: {
            }
        }
    }
}
