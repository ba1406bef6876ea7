// Stand-in for Firebase Realtime Database (not served here): a failed read (here: an unreadable database.json).
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
