/*
 * Checks the bottom-bar tabs of MainActivity, the tab state after recreation, the two-press back
 * exit, and the Offers tab's ways into the offer wall and the quizzes. signIn and showTab are
 * public static so other tests can reuse them.
 */
package com.raltalio.cashme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adgatemedia.sdk.activities.AdgateWebViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import app.offerwall.OfferWallManager;
import app.rewards.core.OffersFragment;
import app.rewards.core.SettingsFragment;
import app.rewards.core.UserRecord;
import rewards.RewardsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Signs a new account in, with its users/{uid} document as sign-up writes it; returns the uid. */
    public static String signIn(int points, boolean phoneVerified) {
        // A random email keeps each call's account apart from the others in the shared auth
        // instance.
        String email = UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Stores the same record shape that sign-up writes, with the given points and phone flag,
        // so screens reading users/{uid} find it.
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(new UserRecord(points, email, "+15550000000", 0, 0, phoneVerified));
        return uid;
    }

    /** MainActivity with the given tab selected from the bottom bar. */
    public static MainActivity showTab(int navId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(navId);
        // Tab switches commit fragments through posted work; idling applies them before the caller
        // looks.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // The fragment now in the main container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void bottomBarSwitchesTabsAndGamesOnlyToasts() {
        signIn(0, false);
        // Selecting Games only shows a toast, so the Offers fragment stays shown.
        MainActivity main = showTab(R.id.nav_games);
        assertEquals("Coming Soon!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof OffersFragment);

        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.nav_rewards);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof RewardsFragment);

        nav.setSelectedItemId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SettingsFragment);
        // The Settings tab shows the signed-in user's email, and its reset link opens
        // ResetPassActivity.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                ((TextView) main.findViewById(R.id.settings_email)).getText().toString());
        main.findViewById(R.id.settings_reset_pass).performClick();
        assertEquals(ResetPassActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        nav.setSelectedItemId(R.id.nav_offers);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof OffersFragment);
    }

    @Test
    public void recreatedActivityKeepsTheSelectedTabsContent() {
        signIn(0, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_settings);
        ShadowLooper.idleMainLooper();
        // recreate runs a save and restore cycle, and both the selected tab and its fragment must
        // survive it.
        MainActivity main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_settings, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    @Test
    public void backTwiceWithinTheWindowLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows a toast and opens the exit window.
        main.onBackPressed();
        assertEquals("press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 2.5 s the window has closed, so the next press does not exit. The press after it
        // falls inside the new window and does exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offerWallFromTheOffersTabOpensForTheSignedInUser() {
        String uid = signIn(0, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer wall button shows the wall for the signed-in uid, using the wall code from
        // resources.
        main.findViewById(R.id.offer_wall).performClick();
        WebView web = OfferWallManager.webView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://wall.adgaterewards.com/" + main.getString(R.string.adgate_wall_code) + "/" + uid + "?"));
        // hasOffers=false shows the No offers toast; hasOffers=true then opens the wall activity.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url + "#loaded=true&hasOffers=false", false);
        assertEquals("No offers", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url + "#loaded=true&hasOffers=true", false);
        assertEquals(AdgateWebViewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizzesFromTheOffersTabStepThroughThePuzzles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The quizzes button starts QuizzesActivity, which is built here from the intent it sent.
        main.findViewById(R.id.offer_quizzes).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        QuizzesActivity quiz = Robolectric.buildActivity(QuizzesActivity.class, started).setup().get();
        TextView label = quiz.findViewById(R.id.puz_nbr);
        TextView question = quiz.findViewById(R.id.puz_txt);
        assertEquals("Puzzle 1:", label.getText().toString());

        // button2 shows the current question and answer in a toast and steps to puzzle 2, which
        // shows the mq2 string.
        quiz.findViewById(R.id.button2).performClick();
        assertEquals("quiz= What is 7 × 8?  , answer= 56", ShadowToast.getTextOfLatestToast());
        assertEquals("Puzzle 2:", label.getText().toString());
        assertEquals(quiz.getString(R.string.mq2), question.getText().toString());
        quiz.findViewById(R.id.button2).performClick();
        assertEquals("Puzzle 3:", label.getText().toString());
        // The third press wraps from puzzle 3 back to puzzle 1.
        quiz.findViewById(R.id.button2).performClick();
        assertEquals("Puzzle 1:", label.getText().toString());
    }
}
