// Stands in for the Firebase Realtime Database type com.google.firebase.database.DatabaseError (no
// registry here serves Firebase). The in-memory stand-in never cancels a listener, so this only
// appears in the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
