// Stand-in for com.google.firebase.FirebaseException (Firebase's base checked exception).
// Plain exception carrying a message; the auth stand-in reports failures with it.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) { super(message); }
}
