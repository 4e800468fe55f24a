// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database).
// A code and a message; the in-memory database has no permission rules, so it never makes one.
package com.google.firebase.database;

/**
 * Lacks the error code constants, such as PERMISSION_DENIED, that Firebase's class defines.
 */
public class DatabaseError {
    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public DatabaseException toException() { return new DatabaseException("Firebase Database error: " + message); }

    @Override public String toString() { return "DatabaseError: " + message; }
}
