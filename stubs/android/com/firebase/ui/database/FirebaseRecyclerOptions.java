// Stands in for the FirebaseUI database type com.firebase.ui.database.FirebaseRecyclerOptions (no
// registry here serves FirebaseUI for the support library): the query whose children a
// FirebaseRecyclerAdapter lists, and how each child becomes an item.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {

    private final Query query;
    private final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    Query getQuery() {
        return query;
    }

    SnapshotParser<T> getParser() {
        return parser;
    }

    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        public Builder() {
        }

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null) throw new IllegalStateException("Snapshot array must not be null. Call setQuery or setSnapshotArray.");
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
