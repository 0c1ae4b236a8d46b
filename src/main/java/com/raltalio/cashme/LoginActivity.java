/*
 * The login button runs attemptLogin, which checks the fields and then calls Firebase sign-in. On
 * success it opens MainActivity in a fresh task. The other two links open password reset or go
 * back to sign-up. The views and the auth client are set in onCreate, so attemptLogin relies on
 * onCreate having run first.
 */
package com.raltalio.cashme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with email and password, swapping the button for a progress bar while the request runs.
 * SignupActivity's login link starts it.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * These are bound in onCreate and are null before it.
     */
    public EditText     email, pass;
    public Button       loginBt;
    public TextView     forgotLink, signupLink;
    public ProgressBar  loader;
    public FirebaseAuth auth;

    /**
     * Checks the fields as SignupActivity does; focus goes to the email field when both fail.
     */
    private void attemptLogin() {
        // Old errors are cleared first, so a field fixed since the last attempt loses its message.
        email.setError(null);
        pass.setError(null);
        String emailStr = email.getText().toString();
        String passStr = pass.getText().toString();
        View focusView = null;

        // Both checks run before returning, so every bad field shows its error at once. Fewer than
        // 6 characters fails: "abc12" (5) is rejected and "abc123" passes.
        if (passStr.length() < 6) {
            pass.setError("Password too short");
            focusView = pass;
        }
        // Because of the else-if, an empty email gets only the required message and never the
        // invalid one.
        if (TextUtils.isEmpty(emailStr)) {
            email.setError("this field is required");
            focusView = email;
        } else if (!SignupActivity.isEmailValid(emailStr)) {
            email.setError("invalid email");
            focusView = email;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }
        // The button is hidden while the request is out, so a second tap can't start another
        // sign-in.
        loginBt.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // Passing the activity ties the listener to its lifecycle, which removes it when the
        // activity stops.
        auth.signInWithEmailAndPassword(emailStr, passStr)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Both outcomes restore the button, so after a failure the form is ready
                        // for another try.
                        loader.setVisibility(View.GONE);
                        loginBt.setVisibility(View.VISIBLE);
                        if (task.isSuccessful()) {
                            // A new task, so back from MainActivity does not return to sign-up.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "Login failed, check email and password!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fetched before any listener is set, since attemptLogin uses it.
        auth = FirebaseAuth.getInstance();

        email = (EditText) findViewById(      R.id.login_email_txt);
        pass = (EditText) findViewById(       R.id.login_pass_txt);
        loginBt = (Button) findViewById(      R.id.login_bt_login);
        loader = (ProgressBar) findViewById(  R.id.progress_login_bt);
        forgotLink = (TextView) findViewById( R.id.login_forgot_link);
        signupLink = (TextView) findViewById( R.id.login_signup_link);

        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // Started on top of this screen, so back returns here.
        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ResetPassActivity.class));
            }
        });

        // Sign-up started this screen, so finishing goes back to it.
        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
