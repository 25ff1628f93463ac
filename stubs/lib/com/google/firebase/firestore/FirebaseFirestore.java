// Stand-in for firebase-firestore (com.google.firebase.firestore), which the registry does not serve: documents are
// stored in memory per Firebase app, by collection and document id. No database service is contacted.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();

    /** Document path ("collection/id") to its fields. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore firestore = INSTANCES.get(app.getName());
        if (firestore == null) {
            firestore = new FirebaseFirestore();
            INSTANCES.put(app.getName(), firestore);
        }
        return firestore;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void write(String path, Map<String, Object> fields) {
        documents.put(path, fields);
    }
}
