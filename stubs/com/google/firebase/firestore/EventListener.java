// Stand-in for Cloud Firestore's snapshot listener (Firestore is served by no registry).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
