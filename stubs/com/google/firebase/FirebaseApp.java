// Stand-in for com.google.firebase.FirebaseApp (the Firebase app handle).
// One instance per process; it only answers the application context, taken from Android's
// current Application (there is no configuration to load).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {}

    /**
     * Never throws here; Firebase throws IllegalStateException when no default app exists.
     */
    public static FirebaseApp getInstance() { return INSTANCE; }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }
}
