// Stands in for the Firebase Realtime Database type com.google.firebase.database.Query (no registry
// here serves Firebase): a location whose value can be listened to (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Tells the listener the current value (on the main looper) and then every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
