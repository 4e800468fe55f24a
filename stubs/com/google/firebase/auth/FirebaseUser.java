// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication).
// A user of the FirebaseAuth stand-in: anonymous until a phone number is linked or signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    volatile String phoneNumber;

    FirebaseUser(FirebaseAuth auth, String uid, String phoneNumber) {
        this.auth = auth;
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() { return uid; }

    public boolean isAnonymous() { return phoneNumber == null; }

    public String getPhoneNumber() { return phoneNumber; }

    /** Adds the phone number to this user (same uid) when the credential's code is right. */
    public Task<AuthResult> linkWithCredential(PhoneAuthCredential credential) { return auth.link(this, credential); }
}
