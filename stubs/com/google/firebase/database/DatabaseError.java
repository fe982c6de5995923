// Part of the stand-in for the Firebase Realtime Database, which no registry serves: the error
// a listener is cancelled with (the in-memory database never cancels one).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
