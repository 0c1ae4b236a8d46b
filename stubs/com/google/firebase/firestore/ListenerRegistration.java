// Stand-in for Cloud Firestore's listener registration (Firestore is served by no registry).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
