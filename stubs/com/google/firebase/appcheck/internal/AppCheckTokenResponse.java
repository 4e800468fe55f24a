// Stand-in: App Check's token exchange response; only its type is named (app.listeners.CallbackDispatcher).
package com.google.firebase.appcheck.internal;

/**
 * Empty here; Firebase's response holds the token and its time to live.
 */
public final class AppCheckTokenResponse {
}
