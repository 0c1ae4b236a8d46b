/*
 * Robolectric tests of the phone verification screen: each case signs a fresh user in through
 * MainActivityTest.signIn, opens VerificationPhone, types a number, presses continue, and then
 * checks the user's phoneVerified field in Firestore and whether the screen is finishing. The
 * cases cover a number that equals the device's own line number, a code typed into the second
 * button after 30 seconds of looper time, and numbers the screen rejects with a toast.
 */
package com.raltalio.cashme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneTest {

    /**
     * Set by verify and read by phoneVerified, so phoneVerified is only meaningful after verify
     * has run in the same test.
     */
    private String uid;

    /** Signs a new user in, types the number on VerificationPhone and presses continue. */
    private VerificationPhone verify(String number) {
        uid = MainActivityTest.signIn(0, false);
        VerificationPhone screen = Robolectric.buildActivity(VerificationPhone.class).setup().get();
        ((TextView) screen.findViewById(R.id.txt_ph_num)).setText(number);
        screen.findViewById(R.id.bt_continue_ver_ph).performClick();
        // Runs the main-looper work queued by the click, so toasts, visibility changes and
        // finishing are in place before the assertions read them.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private Object phoneVerified() {
        // Takes the result straight from the returned task without waiting on it, and returns the
        // raw field, so tests compare it with the Boolean values true and false.
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get("phoneVerified");
    }

    @Test
    public void thisPhonesOwnNumberCompletesAtOnce() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Making the device's own line number equal the typed one is what lets the screen finish
        // without any code being entered.
        shadowOf(tm).setLine1Number("+15551230001");
        VerificationPhone screen = verify("+15551230001");
        assertEquals(true, phoneVerified());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typedCodeAfterTheTimeout() {
        VerificationPhone screen = verify("+15551230002");
        View typed = screen.findViewById(R.id.bt_continue_ver_ph2);
        assertEquals(View.GONE, typed.getVisibility());
        // Advances the main looper's clock by 30 seconds; the typed-code button stays GONE until
        // that delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, typed.getVisibility());

        TextView code = screen.findViewById(R.id.txt_ph_ver_code);
        // A wrong code must give the "Invalid Code" toast and leave phoneVerified false.
        code.setText("x");
        typed.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
        assertEquals(false, phoneVerified());

        // The sent code is read from the last message logged under the PhoneAuthProvider tag,
        // taking its final six characters, so this depends on that message ending with the code.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String sent = logs.get(logs.size() - 1).msg;
        code.setText(sent.substring(sent.length() - 6));
        typed.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, phoneVerified());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrInvalidNumberIsRefused() {
        // Each number goes through verify, which signs a new user in and builds a new screen, so
        // the two runs do not share state.
        for (String number : new String[] {"", "12345"}) {
            VerificationPhone screen = verify(number);
            assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
            // A still-visible continue button and an unfinished activity show that the screen did
            // not move on.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_continue_ver_ph).getVisibility());
            assertFalse(screen.isFinishing());
        }
    }
}
