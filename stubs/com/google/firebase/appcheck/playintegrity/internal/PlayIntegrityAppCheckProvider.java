// Stand-in: App Check's Play Integrity provider; only its response-to-task step is called
// (app.listeners.CallbackDispatcher, which nothing creates).
package com.google.firebase.appcheck.playintegrity.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appcheck.internal.AppCheckTokenResponse;

public final class PlayIntegrityAppCheckProvider {
    private PlayIntegrityAppCheckProvider() {}

    public static Task<AppCheckTokenResponse> b(AppCheckTokenResponse response) {
        return Tasks.forResult(response);
    }
}
