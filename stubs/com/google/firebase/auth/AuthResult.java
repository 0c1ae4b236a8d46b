// Stand-in for Firebase Auth's sign-in result (Firebase Auth is a sign-in service served by no registry).
package com.google.firebase.auth;

public interface AuthResult {
}
