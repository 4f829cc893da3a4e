// Stand-in for a Firebase Realtime Database snapshot (see FirebaseDatabase): a key and the value
// under it as it was when read.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** Fills a class of the app's by field name (private fields too); keys with no field are skipped. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : (T) convert(value, type);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        List<String> keys = Query.split(path);
        for (String child : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(child) : null;
        }
        return new DataSnapshot(keys.get(keys.size() - 1), node, null);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** Ordered as Firebase orders: by the query's child when it has one (then by key), else by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) child));
            }
        }
        children.sort((a, b) -> {
            int order = orderBy == null ? 0 : compare(a.child(orderBy).value, b.child(orderBy).value);
            // Keys compare as plain strings here, so "10" sorts before "9"; Firebase puts keys
            // that parse as 32-bit integers first, in numeric order, and then the other keys as
            // strings.
            return order != 0 ? order : a.key.compareTo(b.key);
        });
        return children;
    }

    /** Missing values first, then booleans, numbers, strings, and children with children. */
    private static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (type.isInstance(value) || type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (!(value instanceof Map)) {
            // Failures throw IllegalArgumentException here, where Firebase throws
            // DatabaseException.
            throw new IllegalArgumentException("Failed to convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object child = ((Map<?, ?>) value).get(field.getName());
                if (child != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(child, field.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't fill " + type.getName(), e);
        }
    }
}
