/*
 * Checks the rewards tab of MainActivity against the in-memory Firestore. The shown points follow
 * the user document until the tab is left. A redeem dialog validates its field before it takes
 * points and records a withdrawal request. A dialog opened earlier cannot spend points that are
 * already gone. A short balance shows a toast, and an unverified phone opens VerificationPhone.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raltalio.cashme.MainActivity;
import com.raltalio.cashme.MainActivityTest;
import com.raltalio.cashme.R;
import com.raltalio.cashme.VerificationPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardsFragmentTest {

    /**
     * This is the id of the user signed in by the latest rewardsTab call, and field reads that
     * user's document.
     */
    private String uid;

    private MainActivity rewardsTab(int points, boolean phoneVerified) {
        uid = MainActivityTest.signIn(points, phoneVerified);
        return MainActivityTest.showTab(R.id.nav_rewards);
    }

    /**
     * The in-memory get completes at once, so getResult needs no wait. Whole numbers written as
     * int come back as Long.
     */
    private Object field(String name) {
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get(name);
    }

    /** Opens the dialog of a redeem button, types into its field and presses Redeem; returns the field. */
    private EditText redeem(MainActivity main, int button, String typed) {
        main.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the input as its first child.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText(typed);
        assertNotEquals(Color.WHITE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work that was posted, such as Firestore listener callbacks and the
        // follow-up dialog, before the caller checks the result.
        ShadowLooper.idleMainLooper();
        return input;
    }

    @Test
    public void showsThePointsAsTheyChange() {
        MainActivity main = rewardsTab(1200, true);
        TextView points = main.findViewById(R.id.raltalio_rewards);
        assertEquals("1200", points.getText().toString());
        FirebaseFirestore.getInstance().collection("users").document(uid).update("points", 900);
        // The store posts changes to its listeners on the main looper, so the label updates only
        // after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("900", points.getText().toString());
        // Once the tab is left, the old screen hears no more changes.
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        FirebaseFirestore.getInstance().collection("users").document(uid).update("points", 800);
        ShadowLooper.idleMainLooper();
        assertEquals("900", points.getText().toString());
    }

    @Test
    public void redeemRecordsTheRequestAndTakesThePoints() throws Exception {
        // Starting from 56000, paypal_50 leaves 6000, so it costs 50000. skrill_5 then takes 5000,
        // leaving 1000.
        MainActivity main = rewardsTab(56000, true);
        redeem(main, R.id.paypal_50, "me@example.org");
        assertEquals(6000L, field("points"));
        redeem(main, R.id.skrill_5, "me@example.org");
        assertEquals(1000L, field("points"));
        assertEquals("Redeemed Successfully", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // The store's documents map is package-private, so it is read by reflection. The loop
        // picks this user's withdrawls/ document titled skrill_5 and checks that the typed email
        // went into skrillEmail.
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        Map<String, Object> request = null;
        for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) documents.get(FirebaseFirestore.getInstance())).entrySet()) {
            if (e.getKey().startsWith("withdrawls/") && uid.equals(e.getValue().get("uid"))
                    && "skrill_5".equals(e.getValue().get("title"))) request = e.getValue();
        }
        assertEquals("me@example.org", request.get("skrillEmail"));
    }

    @Test
    public void aSecondRedeemNoLongerCoveredTakesNoPoints() {
        // 6000 points cover one skrill_5 at 5000. The dialog opened first is pressed only after
        // the second dialog's redeem has left 1000, so it must take nothing more.
        MainActivity main = rewardsTab(6000, true);
        main.findViewById(R.id.skrill_5).performClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        redeem(main, R.id.skrill_5, "me@example.com");
        ((EditText) ((ViewGroup) first.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("me@example.com");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1000L, field("points"));
    }

    @Test
    public void checksPointsThenPhoneVerification() {
        // With 1000 points, google_5 is refused with a toast. ep_100 gets past the points check,
        // so the missing phone verification starts VerificationPhone.
        MainActivity main = rewardsTab(1000, false);
        main.findViewById(R.id.google_5).performClick();
        assertEquals("not enough points!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ep_100).performClick();
        assertEquals(VerificationPhone.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongEmailOrNumberKeepsTheDialogOpen() {
        MainActivity main = rewardsTab(10000, true);
        // Each bad input sets an error on the field and leaves its dialog showing. The 10000
        // balance is untouched after both attempts.
        assertEquals("check email", redeem(main, R.id.skrill_5, "me@example").getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("check Number", redeem(main, R.id.ep_100, "03001234").getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10000L, field("points"));
    }
}
