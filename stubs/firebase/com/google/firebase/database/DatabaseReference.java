// In-memory stand-in for Firebase Realtime Database, used because no registry serves it.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    /**
     * Keys are not checked here for the characters Firebase forbids in paths (such as . # $ [ ]),
     * whereas the real client throws a DatabaseException for them.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    public DatabaseReference push() {
        return child(pushKey(System.currentTimeMillis()));
    }

    /**
     * The write lands at once and nothing is returned in this stub, while Firebase writes
     * asynchronously and setValue returns a Task that completes when the write is done.
     */
    public void setValue(Object value) {
        database.write(path, toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    // Firebase push ids: 8 characters of time, then 12 random ones, counted up within one millisecond.
    private static synchronized String pushKey(long now) {
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now = now / 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = RANDOM.nextInt(64);
            }
        } else {
            for (int i = 11; i >= 0; i--) {
                if (lastRandChars[i] != 63) {
                    lastRandChars[i]++;
                    break;
                }
                lastRandChars[i] = 0;
            }
        }
        StringBuilder key = new StringBuilder(20).append(timeChars);
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(lastRandChars[i]));
        }
        return key.toString();
    }

    // Turns a value into the stored tree: Strings, Booleans, Longs, Doubles and maps of those.
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        // Lists are rejected in this stub, unlike Firebase, which accepts them and stores them as
        // children keyed 0, 1, 2 and so on.
        if (value instanceof Number || value instanceof Character || value.getClass().isArray()
                || value instanceof Iterable) {
            throw new DatabaseException("Values of type " + value.getClass().getName() + " are not supported");
        }
        Map<String, Object> tree = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(tree, (String) entry.getKey(), entry.getValue());
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (isProperty(field)) {
                        field.setAccessible(true);
                        put(tree, field.getName(), field.get(value));
                    }
                }
                for (Method method : value.getClass().getMethods()) {
                    if (isGetter(method)) {
                        method.setAccessible(true);
                        put(tree, propertyName(method.getName()), method.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void put(Map<String, Object> tree, String key, Object value) {
        Object child = toTree(value);
        if (child == null) {
            tree.remove(key);
        } else {
            tree.put(key, child);
        }
    }

    // A bean's properties are its public getters (getX, isX) and public fields, as Firebase maps them.
    static boolean isGetter(Method method) {
        String name = method.getName();
        return (name.startsWith("get") || name.startsWith("is"))
                && method.getParameterTypes().length == 0
                && method.getReturnType() != void.class
                && !Modifier.isStatic(method.getModifiers())
                && !method.isBridge()
                && method.getDeclaringClass() != Object.class;
    }

    static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    // getFooBar, isFooBar and setFooBar name the property fooBar; a leading run of capitals goes lower case.
    static String propertyName(String methodName) {
        int prefix = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
