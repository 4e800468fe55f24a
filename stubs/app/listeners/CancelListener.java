// Stand-in: the cancel-listener record androidx.core's cancellation signal (app.compat.GuardedRunner) runs once:
// customAction, target (stopped), onComplete. Only those fields.
package app.listeners;

public final class CancelListener {
    public Object customAction;
    public Object target;
    public Object onComplete;
}
