// Stands in for the FirebaseUI database type com.firebase.ui.database.SnapshotParser (no registry
// here serves FirebaseUI for the support library): turns a child's snapshot into a list item.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
