// Stand-in for Cloud Firestore (not served here): a document added to a query's result.
package com.google.firebase.firestore;

public class DocumentChange {
    private final QueryDocumentSnapshot document;

    DocumentChange(QueryDocumentSnapshot document) {
        this.document = document;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** This stand-in delivers each query once, so every change is an added document. */
    public Type getType() {
        return Type.ADDED;
    }

    public enum Type {
        ADDED
    }
}
