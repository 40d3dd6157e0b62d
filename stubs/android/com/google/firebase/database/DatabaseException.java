// Stands in for the Firebase Realtime Database type com.google.firebase.database.DatabaseException
// (no registry here serves Firebase): thrown for a bad path.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
