package com.selletor.gfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** What the host and the Google sign-in screen do for the app in the tests. */
class Host {

    /** A new process: no signed-in user, an empty database, and the providers that the manifest declares. */
    static void start() throws Exception {
        // Both classes keep their instance in a static field. Clearing it by reflection gives each
        // test a fresh instance, so no user or data carries over.
        for (Class<?> type : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Picasso's provider must be set up by hand here. Its authority is the package name plus
        // the Picasso suffix, as declared in the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selletor.gfxtool.com.squareup.picasso");
    }

    /** A Google ID token whose payload holds these claims. */
    static String idToken(String claims) {
        // Token parts are URL-safe base64 with no padding or line breaks. Only the middle, payload
        // part is built here; the first and last parts are fixed.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(claims.getBytes(), flags) + ".c2ln";
    }

    static void signIn(String uid) {
        // The uid is reused for name, email and picture. A uid containing a quote would break the
        // JSON.
        String claims = "{\"sub\":\"" + uid + "\",\"email\":\"" + uid + "@example.com\",\"name\":\"" + uid
                + "\",\"picture\":\"https://example.com/" + uid + ".png\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(claims), null));
        idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value at path now, read as the app reads it. */
    static Object value(String path) {
        // A one-element array so the anonymous listener can write the result. It stays null when
        // the path is empty or the read is cancelled.
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs on the main looper, so the looper must idle before the result is read.
        idle();
        return value[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
