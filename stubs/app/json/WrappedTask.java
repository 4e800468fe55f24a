// Stand-in: the Runnable wrapper app.compat.HandlerExecutor hands to an ExecutorService (androidx.core executor
// glue). It runs the wrapped task.
package app.json;

public final class WrappedTask implements Runnable {
    private final Runnable task;
    private final int kind;

    public WrappedTask(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}
