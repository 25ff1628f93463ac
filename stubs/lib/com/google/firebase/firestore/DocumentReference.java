// Stand-in for firebase-firestore's DocumentReference: set() replaces the whole document in the in-memory store,
// resolving FieldValue.serverTimestamp() to the time of the write.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<Void> set(Object data) {
        // This stub stores only a Map and fails the task for anything else, while
        // firebase-firestore's set() also takes a custom object and maps its properties.
        if (!(data instanceof Map)) {
            return Tasks.forException(new IllegalArgumentException("Only maps are stored: " + data));
        }
        Timestamp now = Timestamp.now();
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            // Only top-level serverTimestamp() markers become the write time here, whereas
            // firebase-firestore also resolves markers inside nested maps.
            Object value = entry.getValue() == FieldValue.SERVER_TIMESTAMP ? now : entry.getValue();
            fields.put(String.valueOf(entry.getKey()), value);
        }
        firestore.write(path, fields);
        return Tasks.forResult(null);
    }
}
