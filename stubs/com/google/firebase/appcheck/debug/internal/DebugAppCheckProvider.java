// Stand-in: App Check's debug provider; only its response-to-task step is called
// (app.listeners.CallbackDispatcher, which nothing creates).
package com.google.firebase.appcheck.debug.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appcheck.internal.AppCheckTokenResponse;

public final class DebugAppCheckProvider {
    private DebugAppCheckProvider() {}

    public static Task<AppCheckTokenResponse> c(AppCheckTokenResponse response) {
        return Tasks.forResult(response);
    }
}
