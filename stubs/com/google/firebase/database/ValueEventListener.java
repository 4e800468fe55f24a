// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database).
// Called on the main Looper with the value at a path; the in-memory database never cancels.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
