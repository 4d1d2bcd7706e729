package com.google.firebase.database;

/** Stand-in: a Firebase Realtime Database error. */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        // Returns a plain Exception here, unlike Firebase, which gives a DatabaseException.
        return new Exception(message);
    }
}
