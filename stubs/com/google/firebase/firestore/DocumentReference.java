// Stand-in for Cloud Firestore (not served here): the reference to a stored document.
package com.google.firebase.firestore;

public class DocumentReference {
    DocumentReference() {
    }
}
