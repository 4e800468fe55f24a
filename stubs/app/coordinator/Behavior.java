// Stand-in: CoordinatorLayout.Behavior as app.coordinator.CoordinatorLayoutParams attaches it to its own layout-params
// type. Only onAttachedToLayoutParams is called.
package app.coordinator;

public abstract class Behavior {
    public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
    }
}
