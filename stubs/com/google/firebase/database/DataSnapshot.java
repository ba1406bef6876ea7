// Stand-in for Firebase Realtime Database (not served here): the value at a node of the tree and its children.
package com.google.firebase.database;

import com.google.firebase.firestore.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // A JSON array is a node whose children are keyed 0, 1, 2...
    static Object child(Object node, String key) {
        if (node instanceof Map) return ((Map<?, ?>) node).get(key);
        if (node instanceof List && key.matches("\\d{1,9}")) {
            int i = Integer.parseInt(key);
            return i < ((List<?>) node).size() ? ((List<?>) node).get(i) : null;
        }
        return null;
    }

    // Children in Firebase key order: integer keys by value first, then the others as strings.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof List) {
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                if (((List<?>) value).get(i) != null) children.add(new DataSnapshot(String.valueOf(i), ((List<?>) value).get(i)));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    Long x = intKey(a.key), y = intKey(b.key);
                    if (x != null && y != null) return x.compareTo(y);
                    if (x != null || y != null) return x != null ? -1 : 1;
                    return a.key.compareTo(b.key);
                }
            });
        }
        return children;
    }

    private static Long intKey(String key) {
        return key.matches("-?\\d{1,10}") && Math.abs(Long.parseLong(key)) <= Integer.MAX_VALUE ? Long.parseLong(key) : null;
    }

    public <T> T getValue(Class<T> valueType) {
        return StubData.toBean(value, valueType);
    }
}
