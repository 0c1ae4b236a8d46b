// Stand-in for Firebase's rate-limit exception (Firebase is served by no registry).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
