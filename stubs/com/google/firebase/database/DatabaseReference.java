// Stand-in for a Firebase Realtime Database location (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatabaseReference extends Query {
    private static long lastPush;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        child.addAll(split(pathString));
        return new DatabaseReference(database, child);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Keys here are a dash and 19 digits; Firebase push IDs are 20 characters built from
            // the time and random characters.
            lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
            return child(String.format(Locale.ROOT, "-%019d", lastPush));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** null removes the value. */
    public Task<Void> setValue(Object value) {
        return updateChildren(Collections.singletonMap("", value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return database.write(path, update) ? Tasks.forResult(null)
                : Tasks.forException(new Exception("Permission denied"));
    }

    public void runTransaction(Transaction.Handler handler) {
        database.transact(path, handler);
    }
}
