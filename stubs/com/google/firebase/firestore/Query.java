// Stand-in for Cloud Firestore (not served here): a query over one in-memory collection; equality filters, ordering, startAfter and limit really apply.
package com.google.firebase.firestore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every builder call returns a changed copy. Unlike Firestore, get reads only the in-memory store
 * and returns a task that has already finished.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();   // {field, value}
    private final List<Object[]> orders = new ArrayList<>();    // {field, Direction}
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(firestore, path);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.limit = limit;
        q.startAfter = startAfter;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, value});
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction});
        return q;
    }

    /**
     * Firestore rejects a limit below one. Here, zero gives no documents and a negative value sets
     * no limit.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.startAfter = Objects.requireNonNull(snapshot, "Provided snapshot must not be null.");
        return q;
    }

    public Task<QuerySnapshot> get() {
        try {
            return Tasks.forResult(run());
        } catch (Exception e) {
            return Tasks.forException(new FirebaseFirestoreException(String.valueOf(e.getMessage()), e));
        }
    }

    // Delivers the current result once on the main looper (this store has no later changes to report).
    public void addSnapshotListener(Activity activity, final EventListener<QuerySnapshot> listener) {
        // The activity is ignored and nothing is returned, whereas Firestore returns a
        // registration and drops the listener when that activity stops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuerySnapshot snapshot;
                try {
                    snapshot = Query.this.run();
                } catch (Exception e) {
                    listener.onEvent(null, new FirebaseFirestoreException(String.valueOf(e.getMessage()), e));
                    return;
                }
                listener.onEvent(snapshot, null);
            }
        });
    }

    private QuerySnapshot run() throws Exception {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> e : firestore.documents(path).entrySet()) {
                QueryDocumentSnapshot doc = new QueryDocumentSnapshot(e.getKey(), e.getValue());
                boolean keep = true;
                for (Object[] f : filters) keep &= e.getValue().containsKey(f[0]) && compare(doc.get((String) f[0]), f[1]) == 0;
                // As in Firestore, ordering by a field leaves out documents without it.
                for (Object[] o : orders) keep &= e.getValue().containsKey(o[0]);
                if (keep && (startAfter == null || order(doc, startAfter) > 0)) docs.add(doc);
            }
        }
        docs.sort(this::order);
        if (limit >= 0 && docs.size() > limit) docs = new ArrayList<>(docs.subList(0, (int) limit));
        return new QuerySnapshot(docs);
    }

    // The query's order: its orderBy fields, then the document id in the direction of the last one.
    private int order(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (Object[] o : orders) {
            last = (Direction) o[1];
            int c = compare(a.get((String) o[0]), b.get((String) o[0]));
            if (c != 0) return last == Direction.DESCENDING ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return last == Direction.DESCENDING ? -c : c;
    }

    // Firestore's value order: null < booleans < numbers < strings; numbers compare by value whatever their type.
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        // Other types, such as dates, lists or maps, compare equal here, whereas Firestore orders
        // them too.
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
