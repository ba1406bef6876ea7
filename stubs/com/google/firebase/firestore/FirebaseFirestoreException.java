// Stand-in for Cloud Firestore (not served here): a failed read or write (e.g. an unreadable data file).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Carries no Code, which Firestore's exception always has.
     */
    FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
