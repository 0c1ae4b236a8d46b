// Stand-in for Firebase Auth (a sign-in service served by no registry): email/password accounts
// and sent phone codes live in memory for the process; nothing leaves the device.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** Codes sent by PhoneAuthProvider, by verification id. */
    final Map<String, String> sentCodes = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * The app argument is ignored and one shared instance is returned, whereas Firebase Auth keeps
     * a separate instance for each app.
     */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return getInstance();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Neither the email's form nor the password's strength is checked here, unlike Firebase Auth,
     * which rejects a malformed email or a password under six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use"));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Wrong email or password"));
        }
        return signedIn(users.get(email));
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        return Tasks.forResult(new SignInMethodQueryResult(users.containsKey(email)
                ? Collections.singletonList("password") : new ArrayList<String>()));
    }

    /** No mail is sent: succeeds for a known email only. */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No account for this email"));
        }
        return Tasks.forResult(null);
    }

    /** Checks the code sent under the credential's verification id; the signed-in account stays. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = sentCodes.get(credential.verificationId);
        if (sent == null || !sent.equals(credential.code)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Invalid verification code"));
        }
        return signedIn(currentUser);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() { });
    }
}
