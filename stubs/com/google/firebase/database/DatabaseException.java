// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database).
// Thrown for a value that can't be stored or converted, and made by DatabaseError.toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) { super(message); }
}
