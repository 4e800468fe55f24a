// Stand-in: in app.coordinator (CoordinatorLayoutParams) the name AppUpdateInfo stands for CoordinatorLayout.Behavior
//, not for app.assistant.AppUpdateInfo. Only onAttachedToLayoutParams is called.
package app.coordinator;

public abstract class AppUpdateInfo {
    public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
    }
}
