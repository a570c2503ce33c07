// In-memory stand-in for Firebase Realtime Database, used because no registry serves it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    // Firebase key order: keys that read as 32-bit integers first, by number, then the rest as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a);
            Integer intB = asInt(b);
            if (intA != null && intB != null) {
                int c = Integer.compare(intA, intB);
                return c != 0 ? c : Integer.compare(a.length(), b.length());
            }
            if (intA != null) {
                return -1;
            }
            if (intB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    final FirebaseDatabase database;
    final List<String> path;
    // null orders children by key, an empty list by their value, else by the value at that child path.
    private final List<String> orderPath;

    Query(FirebaseDatabase database, List<String> path, List<String> orderPath) {
        this.database = database;
        this.path = path;
        this.orderPath = orderPath;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    /**
     * This stub drops the listener from every query it was added to, not just this one as Firebase
     * does.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, split(path));
    }

    public Query orderByValue() {
        return new Query(database, path, Collections.<String>emptyList());
    }

    DataSnapshot snapshot(Object value) {
        return new DataSnapshot(new DatabaseReference(database, path), value, this);
    }

    int compareChildren(String keyA, Object valueA, String keyB, Object valueB) {
        if (orderPath != null) {
            int c = compareValues(childAt(valueA), childAt(valueB));
            if (c != 0) {
                return c;
            }
        }
        return KEY_ORDER.compare(keyA, keyB);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private Object childAt(Object node) {
        for (String key : orderPath) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // Firebase value order: null, false, true, numbers, strings, then objects.
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        int i = 0;
        boolean negative = key.charAt(0) == '-';
        if (negative) {
            if (key.length() == 1) {
                return null;
            }
            i = 1;
        }
        long number = 0;
        for (; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            number = number * 10 + (c - '0');
        }
        number = negative ? -number : number;
        if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) {
            return null;
        }
        return (int) number;
    }
}
