// Stand-in: the handle app.compat.GuardedRunner stops before running its completion. Only stop() is called.
package app.listeners;

public interface TaskHandle {
    void stop();
}
