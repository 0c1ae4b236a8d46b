/*
 * Lets a user request a password reset email from Firebase Authentication for the address typed in
 * one field. A tap hides the button behind a progress bar and checks the address locally, and only
 * a passing address is sent to sendPasswordResetEmail; every outcome puts the button back. Touches
 * outside the focused text field also close the soft keyboard.
 */
package com.raltalio.cashme;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;

public class ResetPassActivity extends AppCompatActivity {
    public ProgressBar loader;
    public Button resetButton;
    public EditText resetPassEmail;

    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@") && email.length() >= 9;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch is checked; when it lands outside the focused EditText's
        // on-screen rectangle, focus is cleared and the keyboard hidden. The event is always
        // passed on to super, so the tapped view still receives it.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);

        loader          = (ProgressBar) findViewById(R.id.progress_reset_bt);
        resetButton     = (Button) findViewById(R.id.resetpass_bt_reset);
        resetPassEmail  = (EditText) findViewById(R.id.resetpass_email_txt);

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is hidden before validation, so an invalid address must restore
                    // it at once; the asynchronous path restores it in onComplete instead.
                    resetButton.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                    String email = resetPassEmail.getText().toString();
                    if (!isEmailValid(email)) {
                        resetButton.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                        resetPassEmail.setError("invalid email");
                    } else {
                        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            resetButton.setVisibility(View.VISIBLE);
                                            loader.setVisibility(View.GONE);
                                            // The field is cleared on success only; a failure
                                            // keeps the address so it can be corrected.
                                            resetPassEmail.setText("");
                                            Toast.makeText(ResetPassActivity.this, "Reset Email Sent", Toast.LENGTH_LONG).show();
                                        }
                                        if (!task.isSuccessful()) {
                                            resetButton.setVisibility(View.VISIBLE);
                                            loader.setVisibility(View.GONE);
                                            Toast.makeText(ResetPassActivity.this, "Account not Found!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }
            });

    }
}
