/*
 * Drives sign-up, log-in and password reset through the real activities, backed by the Firebase
 * auth and Firestore instances the tests run with. Each test starts with the device line number
 * set. It fills fields, clicks, and idles the main looper so async results arrive. It then checks
 * the next started activity, toasts, dialogs or the stored user document.
 */
package com.raltalio.cashme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {
    private static final String PHONE = "+15551234567";

    @Before
    public void freshAccounts() throws Exception {
        // Clears the static instance field of FirebaseAuth by reflection so that each test starts
        // without the user signed in by an earlier test.
        Field f = FirebaseAuth.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Gives the device a line number equal to PHONE, the number the sign-up tests submit.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
    }

    /**
     * Fails unless the last started activity is of the expected class, then builds that activity
     * from its intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static SignupActivity submit(SignupActivity a, String email, String number) {
        a.email.setText(email);
        a.pass.setText("secret1");
        a.number.setText(number);
        a.regBt.performClick();
        // Sign-up finishes asynchronously; idling lets its callbacks start the next screen or show
        // errors.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static SignupActivity signup() {
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    @Test
    public void signUpWithOwnNumberEndsOnMainWithUserDocument() {
        SignupActivity a = submit(signup(), "ann@mail.org", PHONE);
        next(a, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        // Firestore reads whole numbers back as Long, so the expected value is 0L and not 0.
        assertEquals(0L, doc.get("points"));
        assertEquals(false, doc.get("phoneVerified"));
        // Signed in now: the start screen goes straight on to the main screen.
        SignupActivity again = signup();
        // The start screen finishes during setup, so a signed-in user is sent on at once.
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void invalidFieldsCreateNothing() {
        // ann@mail has no domain suffix, so the email field gets an error and nothing is
        // submitted.
        SignupActivity a = submit(signup(), "ann@mail", PHONE);
        assertEquals("invalid email", a.email.getError().toString());
        // A number without a leading + fails the format check and shows a toast.
        submit(a, "ann@mail.com", "5551234567");
        assertEquals("Invalid Number check format +1123456789", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void existingEmailShowsDialog() {
        SignupActivity a = signup();
        // Creating the account beforehand makes the sign-up hit an email that already exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.com", "secret1");
        submit(a, "ann@mail.com", PHONE);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("email already exists!", message.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void logInNeedsTheRightPassword() {
        SignupActivity a = signup();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.com", "secret1");
        a.regLoginTxt.performClick();
        LoginActivity l = next(a, LoginActivity.class);
        l.email.setText("ann@mail.com");
        // A wrong password keeps the user on the log-in screen and shows a toast.
        l.pass.setText("wrong1");
        l.loginBt.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Login failed, check email and password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(l).getNextStartedActivity());
        l.pass.setText("secret1");
        // The right password opens MainActivity and finishes the log-in screen.
        l.loginBt.performClick();
        ShadowLooper.idleMainLooper();
        next(l, MainActivity.class);
        assertTrue(l.isFinishing());
    }

    @Test
    public void resetNeedsAKnownEmail() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.com", "secret1");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.forgotLink.performClick();
        ResetPassActivity r = next(l, ResetPassActivity.class);
        // An unknown email is refused with a toast; the known one gets a reset email.
        r.resetPassEmail.setText("bob@mail.com");
        r.resetButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Account not Found!", ShadowToast.getTextOfLatestToast());
        r.resetPassEmail.setText("ann@mail.com");
        r.resetButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Reset Email Sent", ShadowToast.getTextOfLatestToast());
    }
}
