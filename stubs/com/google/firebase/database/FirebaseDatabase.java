// Stand-in for the Firebase Realtime Database server, which no registry here serves: one in-memory
// JSON tree for the process. Values are kept as Map, String, Boolean, Long or Double; a write copies
// the maps along its path, so a snapshot keeps the tree as it was. Listeners hear on the main thread.
// The server's security rules are stood in for by the paths that deny() refuses.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    final List<Object[]> listeners = new ArrayList<>();
    private final List<List<String>> denied = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Reads and writes at or below path are refused from now on, as the rules of a server may. */
    public void deny(String path) {
        denied.add(Query.split(path));
    }

    Object read(List<String> path) {
        return read(root, path);
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    boolean denied(List<String> path) {
        for (List<String> rule : denied) {
            if (startsWith(path, rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry's key is a path below path; all entries land before the listeners hear, or none
     * when one is denied. A ServerValue.increment adds to the number stored where it lands.
     */
    boolean write(List<String> path, Map<String, Object> values) {
        Object tree = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> at = new ArrayList<>(path);
            at.addAll(Query.split(entry.getKey()));
            Object value = normalize(entry.getValue());
            if (denied(at)) {
                return false;
            }
            if (value instanceof Map && ((Map<?, ?>) value).get(".sv") instanceof Map) {
                Object stored = read(tree, at);
                long delta = (Long) ((Map<?, ?>) ((Map<?, ?>) value).get(".sv")).get("increment");
                value = (stored instanceof Number ? ((Number) stored).longValue() : 0) + delta;
            }
            tree = put(tree, at, 0, value);
        }
        root = tree;
        for (Object[] listener : new ArrayList<>(listeners)) {
            List<String> other = ((Query) listener[0]).path;
            // Every listener at, above or below path hears, even when its value is unchanged.
            // Firebase raises a value event only on a change.
            if (startsWith(other, path) || startsWith(path, other)) {
                deliver((Query) listener[0], (ValueEventListener) listener[1]);
            }
        }
        return true;
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        if (denied(query.path)) {
            post(() -> listener.onCancelled(new DatabaseError("Permission denied")));
            return;
        }
        if (!once) {
            listeners.add(new Object[]{query, listener});
        }
        deliver(query, listener);
    }

    /** The handler runs once, on the tree as it is: every change is made on the main thread. */
    void transact(List<String> path, Transaction.Handler handler) {
        if (denied(path)) {
            post(() -> handler.onComplete(new DatabaseError("Permission denied"), false, null));
            return;
        }
        Object[] value = {read(path)};
        // Firebase may call doTransaction more than once, often first with a null or cached value.
        // This stub calls it exactly once.
        boolean committed = handler.doTransaction(new MutableData(value, new ArrayList<>())).success
                && write(path, Collections.singletonMap("", value[0]));
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), read(path), null);
        post(() -> handler.onComplete(null, committed, snapshot));
    }

    private void deliver(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = query.snapshot();
        post(() -> listener.onDataChange(snapshot));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers are kept as Long and others as Double; a map with no values is no node. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
