// Stand-in for Cloud Firestore (not served here): an in-memory document store; a collection starts from <stubs.data>/firestore/<collection>.json.
package com.google.firebase.firestore;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // No path check here; Firestore throws for a path with an even number of segments.
        return new CollectionReference(this, collectionPath);
    }

    // Documents of a collection by id, read on first use from a JSON array of objects; their ids are the array positions, 00000, 00001...
    @SuppressWarnings("unchecked")
    synchronized Map<String, Map<String, Object>> documents(String path) throws IOException {
        Map<String, Map<String, Object>> docs = collections.get(path);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            List<Object> list = (List<Object>) StubData.readJson("firestore/" + path + ".json");
            if (list != null) {
                for (Object o : list) docs.put(String.format(Locale.US, "%05d", docs.size()), (Map<String, Object>) o);
            }
            collections.put(path, docs);
        }
        return docs;
    }
}
