// Stand-in for the Firebase Realtime Database SDK: one in-memory JSON tree, loaded from a local JSON
// file, with listeners answered synchronously on the calling thread. Nothing is written back to the file.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Each write swaps the root for a path-copied tree, then queues events for every kept registration
 * whose value changed; the real SDK syncs with a server and raises events later on the Android
 * main thread, not on the caller's thread.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();

    /** Firebase key order: keys that are 32-bit integers first, numerically; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    /** The tree: null, String, Long, Double, Boolean or a non-empty TreeMap (KEY_ORDER). Never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Deque<Runnable> events = new ArrayDeque<>();
    private boolean dispatching;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty("firebase.database.file", "stubs/data/database.json");
            instance = new FirebaseDatabase(load(new File(file)));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** Answers the listener now with the current value; keeps it for later changes when keep is set. */
    synchronized void listen(Query query, ValueEventListener values, ChildEventListener children, boolean keep) {
        Registration registration = new Registration(query, values, children);
        if (keep) {
            registrations.add(registration);
        }
        registration.queueEvents(null, valueAt(root, query.path));
        dispatch();
    }

    /** Stops telling the listener of changes at the query's path. */
    synchronized void unlisten(Query query, Object listener) {
        registrations.removeIf(registration -> registration.query.path.equals(query.path)
                && (registration.values == listener || registration.children == listener));
    }

    /** Puts value (already a tree, null to remove) at path, then tells the listeners whose data changed. */
    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = with(root, path, 0, value);
        for (Registration registration : new ArrayList<>(registrations)) {
            Object old = valueAt(before, registration.query.path);
            Object now = valueAt(root, registration.query.path);
            if (!Objects.equals(old, now)) {
                registration.queueEvents(old, now);
            }
        }
        dispatch();
    }

    /** Runs queued callbacks in order; a write made inside a callback queues its own behind them. */
    private void dispatch() {
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            while (!events.isEmpty()) {
                // A listener's exception escapes the write or listen call that caused it, and the
                // finally drops any events still queued, unlike the real SDK, where the writing
                // call returns before any listener runs.
                events.poll().run();
            }
        } finally {
            dispatching = false;
            events.clear();
        }
    }

    private final class Registration {
        final Query query;
        final ValueEventListener values;
        final ChildEventListener children;

        Registration(Query query, ValueEventListener values, ChildEventListener children) {
            this.query = query;
            this.values = values;
            this.children = children;
        }

        void queueEvents(Object old, Object now) {
            if (values != null) {
                DataSnapshot snapshot = query.snapshot(now);
                events.add(() -> values.onDataChange(snapshot));
                return;
            }
            Map<String, Object> before = DataSnapshot.children(old);
            Map<String, Object> after = DataSnapshot.children(now);
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    DataSnapshot removed = new DataSnapshot(entry.getKey(), entry.getValue(), null);
                    events.add(() -> children.onChildRemoved(removed));
                }
            }
            String previous = null;
            for (DataSnapshot child : query.snapshot(now).getChildren()) {
                String previousKey = previous;
                if (!before.containsKey(child.getKey())) {
                    events.add(() -> children.onChildAdded(child, previousKey));
                } else if (!before.get(child.getKey()).equals(child.value)) {
                    events.add(() -> children.onChildChanged(child, previousKey));
                }
                previous = child.getKey();
            }
        }
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        // Segments are not checked here; the real SDK throws DatabaseException for keys containing
        // '.', '#', '$', '[' or ']'.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** A copy of node with value at path (copying only the maps along the path); empty maps become null. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        String key = path.get(index);
        Object child = with(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Converts JSON to the tree: objects and arrays to maps (nulls and empty ones dropped), whole numbers to Long. */
    static Object toTree(JsonElement element) {
        // Arrays become maps keyed "0", "1" and so on, as in the real SDK, but this stub's
        // DataSnapshot.getValue hands them back as maps, where the real one returns a List for
        // array-like children.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.isNumber() ? number(primitive.getAsNumber()) : primitive.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), array.get(i));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                putChild(map, entry.getKey(), entry.getValue());
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, JsonElement element) {
        Object child = toTree(element);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object number(Number number) {
        try {
            return Long.parseLong(number.toString());
        } catch (NumberFormatException e) {
            double value = number.doubleValue();
            return value == Math.rint(value) && Math.abs(value) < 9.0E18 ? (Object) (long) value : (Object) value;
        }
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object load(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return toTree(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
