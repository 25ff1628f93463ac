// Stand-in for firebase-auth (com.google.firebase.auth.FirebaseAuth), which the registry does not serve. Only the
// anonymous sign-in the app uses: the user id is made here and kept in the app's SharedPreferences per Firebase
// app, so a signed-in user stays signed in across starts. No sign-in service is contacted.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();
    private static final String KEY_UID = "anonymous_uid";

    private final SharedPreferences preferences;

    private FirebaseAuth(FirebaseApp app) {
        preferences = app.getApplicationContext().getSharedPreferences(
                "firebase_auth_" + app.getPersistenceKey(), Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth(app);
            INSTANCES.put(app.getName(), auth);
        }
        return auth;
    }

    public FirebaseUser getCurrentUser() {
        String uid = preferences.getString(KEY_UID, null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = getCurrentUser();
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            preferences.edit().putString(KEY_UID, user.getUid()).apply();
        }
        return Tasks.forResult(new AuthResult(user));
    }
}
