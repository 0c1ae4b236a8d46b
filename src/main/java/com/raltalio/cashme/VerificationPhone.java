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
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import q.b.k.m;

import s1.f.d.c;
import s1.f.d.e;
import s1.f.d.i;
import s1.f.d.k.d;
import s1.f.d.k.j;
import s1.f.d.k.v;
import s1.f.d.k.w;
import s1.f.d.o.h;

/**
 * Verifies a phone number for the signed-in user and, on success, writes phoneVerified on that
 * user's document.
 */
public class VerificationPhone extends m {

    public TextView phoneNumber,code;
    public Button continue_bt,continue_bt2,cancel_bt;
    public ProgressBar progress_continue;
    public String mVerificationId;
    public w.a mResendToken;
    public s1.f.d.o.m db;

    /**
     * The code field is shown up front so a code can be typed if automatic completion does not
     * happen.
     */
    private void startPhVer(String phNbr) {
        continue_bt.setVisibility(View.GONE);
        progress_continue.setVisibility(View.VISIBLE);
        code.setVisibility(View.VISIBLE);
        FirebaseAuth mAuth = FirebaseAuth.getInstance(c.e());
        w.b mCallbacks = new w.b() {
            @Override
            public void onVerificationCompleted(v phoneAuthCredential) {
                Toast.makeText(VerificationPhone.this, "phone Verification Completed.", Toast.LENGTH_SHORT).show();
                progress_continue.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                updatePhoneV(true);
                // Finishes right after starting the update, so the document write completes after
                // the screen is gone.
                finish();
            }

            @Override
            public void onVerificationFailed(e e) {
                Toast.makeText(VerificationPhone.this, "verification failed", Toast.LENGTH_SHORT).show();
                progress_continue.setVisibility(View.GONE);
                code.setVisibility(View.GONE);
                continue_bt.setVisibility(View.VISIBLE);
                if (e instanceof j) {
                    Toast.makeText(VerificationPhone.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                } else if (e instanceof i) {
                    Toast.makeText(VerificationPhone.this, "Too Many tries please wait before trying again", Toast.LENGTH_LONG).show();
                } else return;
            }

            // After the timeout the manual code button appears. It builds the credential from the
            // id saved in onCodeSent.
            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                continue_bt2.setVisibility(View.VISIBLE);
                progress_continue.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull w.a token) {
                super.onCodeSent(verificationId, token);
                // Kept for continue_bt2, which pairs this id with the typed code; the token is
                // stored alongside it.
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
        String phone = Preconditions.checkNotEmpty(phNbr);                       // Phone number to verify
        Activity activity = Preconditions.checkNotNull(VerificationPhone.this);  // Activity (for callback binding)
        Executor executor = TaskExecutors.MAIN_THREAD;
        // 30 second timeout
        mAuth.a(phone, 30L, TimeUnit.SECONDS, Preconditions.checkNotNull(mCallbacks), activity, executor, false);
    }
    /**
     * Hides the code button while signing in. Only a failure of type j brings it back for another
     * attempt.
     */
    private void signInWithPhoneAuthCredential(v credential) {
        continue_bt2.setVisibility(View.GONE);
        progress_continue.setVisibility(View.VISIBLE);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.a(credential)
                .addOnCompleteListener(this, new OnCompleteListener<d>() {
                    @Override
                    public void onComplete(@NonNull Task<d> task) {
                        if (task.isSuccessful()) {
                            progress_continue.setVisibility(View.GONE);
                            Toast.makeText(VerificationPhone.this, "phone Verification Completed.", Toast.LENGTH_LONG).show();
                            updatePhoneV(true);
                            finish();
                        } else {
                            // Sign in failed, display a message and update the UI
                            if (task.getException() instanceof j) {
                                Toast.makeText(VerificationPhone.this, "Invalid Code", Toast.LENGTH_SHORT).show();
                                continue_bt2.setVisibility(View.VISIBLE);
                                progress_continue.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
    /**
     * Needs a signed-in user. It is called on each use, so it reflects the current account.
     */
    private String uniqueUid() {
        return FirebaseAuth.getInstance().b().j();
    }
    /**
     * Reads the user's document first and writes phoneVerified only when a result came back and
     * doc.a() holds. Otherwise nothing is written.
     */
    private void updatePhoneV(boolean phoneV){
        db.a("users").a(uniqueUid()).a()
                .addOnCompleteListener(new OnCompleteListener<h>() {
                    @Override
                    public void onComplete(@NonNull Task<h> task) {
                        h doc = task.getResult();
                        if (doc != null && doc.a()){
                            db.a("users").a(uniqueUid())
                                    .a("phoneVerified",phoneV);
                        }
                    }
                });
    }
    /**
     * Prefills phoneNumber with the dial code whose country id matches the SIM country, using the
     * same array format as SignupActivity.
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
        db =  s1.f.d.o.m.c();

        getCountryDialCode();

        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        continue_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed code is paired with mVerificationId, which only onCodeSent sets.
                String varCode = code.getText().toString();
                v credential = w.a(mVerificationId, varCode);
                signInWithPhoneAuthCredential(credential);
            }
        });

        continue_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phNbr = phoneNumber.getText().toString();
                startPhVer(phNbr);
            }
        });
    }
}
