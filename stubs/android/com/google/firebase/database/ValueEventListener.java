// Stands in for the Firebase Realtime Database type com.google.firebase.database.ValueEventListener
// (no registry here serves Firebase): told the value at a location now and after every change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
