// Stand-in for Firebase Authentication, which no registry here serves: it signs the user in from
// the claims of the Google ID token that the app hands in, and keeps that user for the process.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Reads sub, email, name and picture from the token's JWT payload; an unreadable token fails. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // The token's signature is not checked here, unlike Firebase, which verifies it on its
            // server.
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), "UTF-8"));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), claims.optString("picture", null));
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed", e));
        }
    }
}
