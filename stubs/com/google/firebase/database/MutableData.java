// Stand-in for the data that a Firebase Realtime Database transaction reads and changes (see
// FirebaseDatabase): a path into the value at the transaction's location, which its children share.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final Object[] root;
    private final List<String> path;

    MutableData(Object[] root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public MutableData child(String path) {
        List<String> child = new ArrayList<>(this.path);
        child.addAll(Query.split(path));
        return new MutableData(root, child);
    }

    public Object getValue() {
        return FirebaseDatabase.read(root[0], path);
    }

    public <T> T getValue(Class<T> type) {
        return new DataSnapshot(null, getValue(), null).getValue(type);
    }

    public void setValue(Object value) {
        root[0] = FirebaseDatabase.put(root[0], path, 0, FirebaseDatabase.normalize(value));
    }
}
