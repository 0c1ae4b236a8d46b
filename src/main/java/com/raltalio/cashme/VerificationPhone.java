/*
 * Verifies the phone number of the signed-in user and marks that user's Firestore document with
 * phoneVerified true. The first button starts Firebase phone verification for the typed number;
 * automatic completion marks the document and closes the screen. A 30-second auto-retrieval
 * timeout reveals a second button, which builds a credential from the stored verification id and
 * the code typed in the code field. mVerificationId is filled by onCodeSent and must be set before
 * that second button is used. Both success paths call updatePhoneV and then finish.
 */
package com.raltalio.cashme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AppCompatActivity;

public class VerificationPhone extends AppCompatActivity {

    public TextView phoneNumber,code;
    public Button continue_bt,continue_bt2,cancel_bt;
    public ProgressBar progress_continue;
    /**
     * Set by onCodeSent; PhoneAuthProvider.getCredential pairs it with the typed code.
     */
    public String mVerificationId;
    public PhoneAuthProvider.ForceResendingToken mResendToken;
    public FirebaseFirestore db;

    /**
     * The code field is shown at once, before any code has been sent.
     */
    private void startPhVer(String phNbr) {
        continue_bt.setVisibility(View.GONE);
        progress_continue.setVisibility(View.VISIBLE);
        code.setVisibility(View.VISIBLE);
        FirebaseAuth mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Toast.makeText(VerificationPhone.this, "phone Verification Completed.", Toast.LENGTH_SHORT).show();
                progress_continue.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                updatePhoneV(true);
                finish();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(VerificationPhone.this, "verification failed", Toast.LENGTH_SHORT).show();
                progress_continue.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                // The start button comes back so the number can be edited and verification tried
                // again.
                continue_bt.setVisibility(View.VISIBLE);
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(VerificationPhone.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(VerificationPhone.this, "Too Many tries please wait before trying again", Toast.LENGTH_LONG).show();
                } else return;
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                // Automatic retrieval gave up, so the manual-code button is shown; the code field
                // is still visible from startPhVer.
                continue_bt2.setVisibility(View.VISIBLE);
                progress_continue.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
        String phone = Preconditions.checkNotEmpty(phNbr);                       // Phone number to verify
        Activity activity = Preconditions.checkNotNull(VerificationPhone.this);  // Activity (for callback binding)
        // 30 second timeout
        PhoneAuthProvider.getInstance(mAuth).verifyPhoneNumber(phone, 30L, TimeUnit.SECONDS, activity, Preconditions.checkNotNull(mCallbacks));
    }
    /**
     * Hides the code button while signing in. A failed sign-in brings it back for another attempt;
     * an invalid code also says so.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        continue_bt2.setVisibility(View.GONE);
        progress_continue.setVisibility(View.VISIBLE);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // updatePhoneV reads the uid of whichever user is current after this sign-in completes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            progress_continue.setVisibility(View.GONE);
                            Toast.makeText(VerificationPhone.this, "phone Verification Completed.", Toast.LENGTH_LONG).show();
                            updatePhoneV(true);
                            finish();
                        } else {
                            // Sign in failed, display a message and update the UI
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(VerificationPhone.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                            }
                            continue_bt2.setVisibility(View.VISIBLE);
                            progress_continue.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Needs a signed-in user: with none, getCurrentUser() returns null and the getUid call throws.
     */
    private String uniqueUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    /**
     * Reads the user's document first and writes phoneVerified only when the read succeeded and
     * doc.exists() holds. Otherwise nothing is written.
     */
    private void updatePhoneV(boolean phoneV){
        db.collection("users").document(uniqueUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot doc = task.isSuccessful() ? task.getResult() : null;
                        if (doc != null && doc.exists()){
                            // update() changes only the phoneVerified field and leaves the rest of
                            // the document as it was.
                            db.collection("users").document(uniqueUid())
                                    .update("phoneVerified",phoneV);
                        }
                    }
                });
    }
    /**
     * The first DialingCountryCode entry whose second comma field equals the upper-cased SIM
     * country code puts its first field into the number view; with no match the view keeps its
     * text.
     */
    public void getCountryDialCode() {
        String contryId = null;
        String contryDialCode = null;

        TelephonyManager telephonyMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        contryId = telephonyMngr.getSimCountryIso().toUpperCase();
        String[] arrContryCode = this.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i = 0; i < arrContryCode.length; i++) {
            String[] arrDial = arrContryCode[i].split(",");
            if (arrDial[1].trim().equals(contryId.trim())) {
                contryDialCode = arrDial[0];
                phoneNumber.setText(contryDialCode);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_phone);

        continue_bt = (Button) findViewById(R.id.bt_continue_ver_ph);
        continue_bt2 = (Button) findViewById(R.id.bt_continue_ver_ph2);
        cancel_bt = (Button) findViewById(R.id.bt_cancel_ver_ph);
        phoneNumber = (TextView) findViewById(R.id.txt_ph_num);
        progress_continue = (ProgressBar) findViewById(R.id.progress_continue);
        code = (TextView) findViewById(R.id.txt_ph_ver_code);
        db =  FirebaseFirestore.getInstance();

        getCountryDialCode();

        // Cancel closes the screen without touching the user document.
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        continue_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read at tap time, and mVerificationId comes from the latest
                // onCodeSent.
                String varCode = code.getText().toString();
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, varCode);
                signInWithPhoneAuthCredential(credential);
            }
        });

        continue_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phNbr = phoneNumber.getText().toString();
                // Only an empty number is rejected here; a malformed one reaches Firebase and
                // comes back through onVerificationFailed.
                if (phNbr.isEmpty()) {
                    Toast.makeText(VerificationPhone.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                startPhVer(phNbr);
            }
        });
    }
}
