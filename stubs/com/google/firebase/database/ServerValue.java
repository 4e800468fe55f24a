// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database).
// TIMESTAMP is a placeholder map that the in-memory database replaces with the current time in
// ms when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {}
}
