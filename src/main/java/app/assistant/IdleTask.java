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
        // Mode 0 does nothing. Any other mode only reads a static field, which loads and
        // initializes that class if needed.
        switch (this.mode) {
            case 0: {
                break;
            }
            default: {
                // Here it read AlarmManagerSchedulerBroadcastReceiver.a, a minified field of datatransport, which is not
                // a dependency; the read is removed (nothing starts this task).
            }
        }
    }
}
