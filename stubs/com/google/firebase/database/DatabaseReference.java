// Stand-in for Firebase Realtime Database (not served here): a path in the tree; a single-value read is answered on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.firestore.StubData;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    // The file is read at each call, so the answer is the tree as it is now; a missing node gives a snapshot that doesn't exist.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    node = StubData.readJson("database.json");
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                String key = null;
                for (String part : path.split("/")) {
                    if (part.isEmpty()) continue;
                    node = DataSnapshot.child(node, part);
                    key = part;
                }
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }
}
