// Stand-in for Cloud Firestore (not served here): one document's id and data.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return new HashMap<>(data);
    }

    /**
     * Looks up a top-level key only; Firestore also resolves dotted field paths such as a.b.
     */
    public Object get(String field) {
        return data.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        return StubData.toBean(data, valueType);
    }
}
