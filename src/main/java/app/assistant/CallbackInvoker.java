package app.assistant;

import app.map.UpdateInfoCallback;

public final class CallbackInvoker implements Runnable {
    public final int kind;
    public final AppUpdateManager updater;
    public final AppUpdateInfo updateInfo;

    public CallbackInvoker(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo, int n) {
        this.kind = n;
        this.updater = appUpdateManager;
        this.updateInfo = appUpdateInfo;
    }

    @Override
    public final void run() {
        // Every kind does the same thing. updateAvailableCallback is read when the task runs, not when it
        // is built, so a callback set or cleared in between takes effect. If it is null, nothing
        // happens.
        switch (this.kind) {
            default: {
                UpdateInfoCallback callback = this.updater.updateAvailableCallback;
                if (callback != null) {
                    callback.invoke(this.updateInfo);
                }
                break;
            }
            case 1: {
                UpdateInfoCallback callback = this.updater.updateAvailableCallback;
                if (callback != null) {
                    callback.invoke(this.updateInfo);
                }
                break;
            }
            case 0: {
                UpdateInfoCallback callback = this.updater.updateAvailableCallback;
                if (callback != null) {
                    callback.invoke(this.updateInfo);
                }
            }
        }
    }
}
