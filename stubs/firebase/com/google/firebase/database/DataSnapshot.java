// In-memory stand-in for Firebase Realtime Database, used because no registry serves it.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final Query order;

    DataSnapshot(DatabaseReference ref, Object value, Query order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<Map.Entry<?, ?>> entries = new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) value).entrySet());
        Collections.sort(entries, (a, b) -> order.compareChildren(
                (String) a.getKey(), a.getValue(), (String) b.getKey(), b.getValue()));
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : entries) {
            DatabaseReference childRef = ref.child((String) entry.getKey());
            children.add(new DataSnapshot(childRef, entry.getValue(), childRef));
        }
        return children;
    }

    public String getKey() {
        return ref.path.isEmpty() ? null : ref.path.get(ref.path.size() - 1);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class && value instanceof String) {
            return value;
        }
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class) {
                if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + number);
                }
                return number.intValue();
            }
            if (type == Long.class || type == long.class) {
                return number.longValue();
            }
            if (type == Double.class || type == double.class) {
                return number.doubleValue();
            }
            if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof Map && !type.isPrimitive() && !type.isInterface() && !type.isArray()
                && !Modifier.isAbstract(type.getModifiers()) && !type.getName().startsWith("java.")) {
            return toBean((Map<?, ?>) value, type);
        }
        throw new DatabaseException("Can't convert object of type " + value.getClass().getName()
                + " to type " + type.getName());
    }

    // Fills a new bean from a stored map: through its setters, else its fields, for each property
    // its public getters and fields declare; keys that match no property are skipped.
    private static Object toBean(Map<?, ?> map, Class<?> type) {
        // Annotations such as @Exclude and @PropertyName are not read in this stub, unlike
        // Firebase, which honors them when matching stored keys to bean properties.
        Set<String> properties = new HashSet<>();
        for (Field field : type.getFields()) {
            if (DatabaseReference.isProperty(field)) {
                properties.add(field.getName());
            }
        }
        for (Method method : type.getMethods()) {
            if (DatabaseReference.isGetter(method)) {
                properties.add(DatabaseReference.propertyName(method.getName()));
            }
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                if (properties.contains(key)) {
                    set(bean, type, key, entry.getValue());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + type.getName(), e);
        }
    }

    private static void set(Object bean, Class<?> type, String property, Object value)
            throws ReflectiveOperationException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())
                        && DatabaseReference.propertyName(method.getName()).equals(property)) {
                    method.setAccessible(true);
                    method.invoke(bean, convert(value, method.getParameterTypes()[0]));
                    return;
                }
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, convert(value, field.getType()));
                    return;
                }
            }
        }
    }
}
