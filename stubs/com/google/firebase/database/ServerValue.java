// Stand-in for Firebase Realtime Database server values (see FirebaseDatabase, which resolves them).
package com.google.firebase.database;

import java.util.Collections;

public class ServerValue {
    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
