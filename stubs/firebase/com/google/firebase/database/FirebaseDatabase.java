// In-memory stand-in for Firebase Realtime Database, used because no registry serves it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Empties the tree and drops every listener, so a test starts from nothing. */
    public static void resetForTests() {
        FirebaseDatabase database = getInstance();
        synchronized (database) {
            database.root = null;
            database.registrations.clear();
        }
    }

    /**
     * The flag is ignored in this stub; in Firebase, enabling persistence makes the client cache
     * data on disk so it survives restarts.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.<String>emptyList()).child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void write(List<String> path, Object value) {
        List<Registration> current;
        synchronized (this) {
            root = replace(root, path, 0, value);
            current = new ArrayList<>(registrations);
        }
        for (Registration registration : current) {
            registration.fireIfChanged();
        }
    }

    void listen(Query query, ValueEventListener listener, boolean keep) {
        Object value = read(query.path);
        if (keep) {
            synchronized (this) {
                registrations.add(new Registration(query, listener, value));
            }
        }
        // In this stub the listener runs at once on the calling thread, before the add call
        // returns. Firebase delivers events asynchronously on the main thread instead.
        listener.onDataChange(query.snapshot(value));
    }

    synchronized void unlisten(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    // Stored maps are never changed once in the tree: a write copies the maps along its path.
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(Query.KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = replace(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private final class Registration {

        private final Query query;
        private final ValueEventListener listener;
        private Object last;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }

        void fireIfChanged() {
            Object value = read(query.path);
            if (!Objects.equals(value, last)) {
                last = value;
                listener.onDataChange(query.snapshot(value));
            }
        }
    }
}
