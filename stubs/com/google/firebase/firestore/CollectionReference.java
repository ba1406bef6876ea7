// Stand-in for Cloud Firestore (not served here): a collection; add() stores a document in memory under a new random id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    // The object is stored as its JSON form (Gson: its fields).
    @SuppressWarnings("unchecked")
    public Task<DocumentReference> add(Object data) {
        try {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            synchronized (firestore) {
                firestore.documents(path).put(id, (Map<String, Object>) StubData.plain(StubData.GSON.toJsonTree(data)));
            }
            // This is done at once; Firestore's reference would carry the new id.
            return Tasks.forResult(new DocumentReference());
        } catch (Exception e) {
            return Tasks.forException(new FirebaseFirestoreException(String.valueOf(e.getMessage()), e));
        }
    }
}
