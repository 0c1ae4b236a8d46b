// Stand-in for Firebase Auth's user (Firebase Auth is served by no registry): an in-memory account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** No mail is sent: the stand-in only reports success. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
