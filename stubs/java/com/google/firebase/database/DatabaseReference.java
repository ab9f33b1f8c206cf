// Stand-in for the Firebase Realtime Database SDK: a path of the in-memory tree that can be written;
// writes apply at once and notify listeners synchronously.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    private static long lastPushTime;
    private static int pushCount;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key that sorts after every key pushed before it: "-", millis, a counter. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCount = now > lastPushTime ? 0 : pushCount + 1;
            lastPushTime = Math.max(now, lastPushTime);
            // A dash and digits, unlike the real 20-character push IDs; both sort in push order.
            key = String.format("-%013d%06d", lastPushTime, pushCount);
        }
        return child(key);
    }

    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(FirebaseDatabase.GSON.toJsonTree(value)));
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    public void removeValue() {
        setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
