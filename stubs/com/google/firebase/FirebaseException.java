// Stand-in for Firebase's base exception (Firebase is served by no registry).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
