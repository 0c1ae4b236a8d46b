/*
 * Builds the launcher's activity, and while the built activity is finishing it builds the one that
 * activity started next. It stops at the first activity that stays open. It then prints that
 * activity's class and its shown views, depth-first.
 */
package com.raltalio.cashme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher does and prints what the screen shows (README: the start command).
 * Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(c, intent).setup().get();
            // Runs posted work, so an activity that forwards from a callback has started its next
            // activity before the finishing check.
            ShadowLooper.idleMainLooper();
            intent = activity.isFinishing() ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View v) {
        // A hidden view's whole subtree is skipped, since none of its children can be shown
        // either.
        if (!v.isShown()) {
            return;
        }
        // Views with no id, and the content root, print nothing, but their children are still
        // visited.
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            // An empty TextView prints its hint in place of its text.
            if (v instanceof TextView && ((TextView) v).getText().length() == 0) {
                text = " (hint \"" + ((TextView) v).getHint() + "\")";
            }
            System.out.println(v.getResources().getResourceEntryName(v.getId()) + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
