// Stand-in for Firebase Realtime Database (not served here): a read-only tree taken from <stubs.data>/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // Unlike Firebase, invalid paths are accepted.
        return new DatabaseReference(path);
    }
}
