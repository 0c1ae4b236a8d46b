/*
 * Registers a new account in steps: attemptRegistration validates the three fields locally,
 * checkIfEmailExists asks Firebase Authentication whether the email is taken, startPhVer runs
 * phone verification, and only its onVerificationCompleted callback calls createNewUser. That
 * method creates the email/password account, writes a user document to Firestore and opens
 * MainActivity. showProgressCircle and hideProgressCircle swap the register button for a progress
 * bar, so the button is hidden while a request is in flight. A user already signed in is sent
 * straight to MainActivity.
 */
package com.raltalio.cashme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.TimeUnit;

import app.rewards.core.UserRecord;

public class SignupActivity extends AppCompatActivity {
    public static final String TAG = "SignupActivity";
    public EditText         email, pass, number;
    public Button           regBt;
    public TextView         regLoginTxt;
    public ProgressBar      loader;
    public FirebaseAuth     auth;
    public TextView         ppLink;
    public FirebaseFirestore db;


    /**
     * Shows a one-button alert; the OK button has no listener, so tapping it only dismisses the
     * dialog.
     */
    private void dialog(String title, String body ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);                                // title
        builder.setMessage(body);                               // message
        builder.setPositiveButton(android.R.string.ok, null);   // positive button text, no listener
        builder.setIcon(android.R.drawable.ic_dialog_alert);    // icon
        builder.show();
    }

    private void errorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("error");
        builder.setMessage("Registration failed!");
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Email and password are not passed in; createNewUser reads them from the fields when
     * verification completes. Only onVerificationCompleted leads to registration: failure and
     * timeout hide the progress bar and show a toast, and onCodeSent keeps the bar shown because
     * no code is entered on this screen.
     */
    private void startPhVer(String phNbr) {
        showProgressCircle();
        FirebaseAuth mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Toast.makeText(SignupActivity.this, "phone Verification Completed.", Toast.LENGTH_SHORT).show();
                hideProgressCircle();
                createNewUser(phNbr);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(SignupActivity.this, "verification failed, please make sure your sim is inserted in same phone!", Toast.LENGTH_LONG).show();
                hideProgressCircle();
                // The general failure toast is shown first; these two exception types add a more
                // specific one after it.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(SignupActivity.this, "Invalid Number check format +1123456789", Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(SignupActivity.this, "Too Many tries please wait before trying again or try another number!", Toast.LENGTH_LONG).show();
                } else return;
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                hideProgressCircle();
                Toast.makeText(SignupActivity.this, "verification failed, please make sure your sim is inserted in same phone!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                showProgressCircle();
            }
        };
        // checkNotEmpty rejects an empty number by throwing instead of reporting through the
        // callbacks.
        String phone = Preconditions.checkNotEmpty(phNbr);                    // Phone number to verify
        Activity activity = Preconditions.checkNotNull(SignupActivity.this);  // Activity (for callback binding)
        // 15 second timeout
        PhoneAuthProvider.getInstance(mAuth).verifyPhoneNumber(phone, 15L, TimeUnit.SECONDS, activity, Preconditions.checkNotNull(mCallbacks));
    }
    /**
     * All three checks run even after one fails, so every bad field gets its error, and focusView
     * ends on the last failing check in the order password, phone, email. Example: a 4-character
     * password and an empty email mark both fields, and focus goes to the email field.
     */
    private void attemptRegistration() {
        email.setError(null);
        pass.setError(null);

        String emailStr = email.getText().toString();
        String passStr = pass.getText().toString();
        String phNumber = number.getText().toString();

        boolean cancel = false;
        View focusView = null;

        //password check
        if (passStr.equals("") || passStr.length() < 6) {
            pass.setError("Password too short");
            focusView = pass;
            cancel = true;
        }

        // check the phone number
        if (phNumber.equals("") || phNumber.length() < 9) {
            number.setError("check phone number!");
            focusView = number;
            cancel = true;
        }

        if (TextUtils.isEmpty(emailStr)) {
            email.setError("this field is required");
            focusView = email;
            cancel = true;
        } else if (!isEmailValid(emailStr)) {
            email.setError("invalid email");
            focusView = email;
            cancel = true;
        }
        // focusView is non-null whenever cancel is true, since each failing check sets both.
        if (cancel) {
            focusView.requestFocus();
        } else {
            checkIfEmailExists(emailStr);
        }
    }
    /**
     * Reads email and password again at completion time; the number is the one just verified.
     */
    private void createNewUser(String verifiedNumber) {
        String emailStr = email.getText().toString();
        String passStr = pass.getText().toString();
        showProgressCircle();
        auth.createUserWithEmailAndPassword(emailStr, passStr)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Any failure to create the account shows only the generic error dialog.
                        if (!task.isSuccessful()){
                            hideProgressCircle();
                            errorDialog();
                        } else {
                            //write to data base
                            showProgressCircle();
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            String uid = null;
                            if (user != null) {
                                uid = user.getUid();
                            }
                            // The user document starts with zero points, coins and referrals and
                            // phoneVerified false; uid stays null only if no current user exists
                            // after the successful sign-up.
                            writeNewUser(0,uid,emailStr, verifiedNumber,0,0,false);
                            if (user != null) {
                                user.sendEmailVerification();
                            }
                            Toast.makeText(SignupActivity.this,"Registered Successfully", Toast.LENGTH_SHORT).show();
                            // The Firestore write and the verification email are started without
                            // waiting for them, so MainActivity opens at once; finish() removes
                            // this screen from the back stack.
                            Intent i = new Intent (SignupActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });
    }
    static boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() && email.length() >= 9;
    }
    /**
     * An empty result list is the only case that proceeds to phone verification; any other result
     * shows the duplicate-email dialog, and a failed lookup the error dialog.
     */
    public void checkIfEmailExists(String email){
        showProgressCircle();
        auth.fetchSignInMethodsForEmail(email)
               .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                   @Override
                   public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                       if (!task.isSuccessful()) {
                           hideProgressCircle();
                           errorDialog();
                           return;
                       }
                       SignInMethodQueryResult result = task.getResult();
                       if (result.getSignInMethods().isEmpty()) {
                           //number check; the verification callbacks hide the circle
                           String phNbr = number.getText().toString();
                           startPhVer(phNbr);
                       } else {
                           //email already exists
                           SignupActivity.this.email.setError("");
                           dialog("Error", "email already exists!");
                           hideProgressCircle();
                       }
                   }
               });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, focus is cleared and the keyboard hidden;
        // the event still goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent( ev );
    }

    public void getCountryDialCode() {

        String contryId = null;
        String contryDialCode = null;

        TelephonyManager telephonyMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase code, so it is upper-cased to compare with the
        // resource entries.
        contryId = telephonyMngr.getSimCountryIso().toUpperCase();
        String[] arrContryCode = this.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i = 0; i < arrContryCode.length; i++) {
            // Each entry is split on its comma: field 0 is the dial code written into the number
            // field, and field 1 is the country code compared with the SIM's. The first match
            // wins, and with no match the field is left as it was.
            String[] arrDial = arrContryCode[i].split(",");
            if (arrDial[1].trim().equals(contryId.trim())) {
                contryDialCode = arrDial[0];
                number.setText(contryDialCode);
                break;
            }
        }
    }
    public void hideProgressCircle(){
        loader.setVisibility(View.GONE);
        regBt.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        auth = FirebaseAuth.getInstance();

        ppLink = (TextView) findViewById(R.id.signup_pp);

        number = (EditText) findViewById(   R.id.number_signup);
        loader = (ProgressBar) findViewById(R.id.progress_signup_bt);
        email = (EditText) findViewById(    R.id.signup_email_txt);
        pass = (EditText) findViewById(     R.id.signup_pass_txt);
        regBt = (Button) findViewById(      R.id.signup_bt_signup);
        regLoginTxt = (TextView) findViewById(  R.id.signup_login_link);

        db =  FirebaseFirestore.getInstance();
        //log in automatically
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(SignupActivity.this, MainActivity.class));
            finish();
        }

        // Prefills the number field with the dial code for the SIM's country, so the user types
        // only the rest of the number.
        getCountryDialCode();

        regLoginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (SignupActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        regBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegistration();
            }
        });

        ppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example"));
                startActivity(i);
            }
        });
    }

    public void showProgressCircle(){
        regBt.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
    }


    public void writeNewUser(int points, String uid, String email, String number, int coins, int referrals, boolean phoneVerified) {
        UserRecord userRecord = new UserRecord(points,email, number, coins, referrals, phoneVerified);
        // The document id is the uid, and set() replaces any document already stored there; the
        // uid itself is not passed into the record.
        db.collection("users").document(uid).set(userRecord);
    }

}
