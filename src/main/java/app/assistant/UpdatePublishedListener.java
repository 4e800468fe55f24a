/*
 * Success handler for a published update. It ignores the Void result, then logs and toasts the
 * version name and code it was built with.
 */
package app.assistant;

import android.util.Log;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reports a successfully published update.
 */
public final class UpdatePublishedListener implements Function1 {
    public final String version;
    public final long versionCode;
    public final AppUpdateManager updater;

    public UpdatePublishedListener(String version, long versionCode, AppUpdateManager updater) {
        this.version = version;
        this.versionCode = versionCode;
        this.updater = updater;
    }

    @Override
    public final Object invoke(Object result) {
        // The cast throws ClassCastException for any non-null argument that is not a Void; null
        // passes.
        Void ignored = (Void) result;
        String version = this.version;
        long versionCode = this.versionCode;
        Log.i("AppUpdateManager", "Successfully published update v" + version + " (code " + versionCode + ") to Firebase!");
        // For version 1.2 and code 12, the toast reads OTA Update Published: v1.2 (12).
        Toast.makeText(updater.activity, "OTA Update Published: v" + version + " (" + versionCode + ")", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
