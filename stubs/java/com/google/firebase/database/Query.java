// Stand-in for the Firebase Realtime Database SDK: a read-only view of one path of the in-memory tree,
// optionally ordered by a child's value.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;

    Query(FirebaseDatabase database, List<String> path, String orderKey) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
    }

    /**
     * On a query that is already ordered, this stub just replaces the order key, whereas the real
     * SDK throws IllegalArgumentException on a second orderBy call.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, false);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    DataSnapshot snapshot(Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value, orderKey);
    }
}
