/*
 * Tests AdActivityLauncher end to end: prepare registers the listener in ListenerRegistry under
 * requestId and hands the response to the AdController, startAdActivity starts AdActivity carrying
 * the ad unit, the response and that id, and release removes the registry entry and clears the
 * controller's launcher.
 */
package com.tappx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.tappx.sdk.android.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdActivityLauncherTest {

    @Test
    public void startsTheAdActivityForThePreparedRequestAndReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AdController controller = new AdController();
        AdActivityLauncher launcher = new AdActivityLauncher(controller);
        // An empty anonymous listener compiles only because the interface declares no abstract
        // methods.
        AdLauncher.Listener listener = new AdLauncher.Listener() { };
        AdResponse response = new AdResponse(true);
        launcher.setListener(listener);
        launcher.prepare(app, "unit-1", response);
        int id = launcher.requestId;
        // The id read from requestId is the key under which the listener was registered.
        assertSame(listener, ListenerRegistry.LISTENERS.get(id));
        assertSame(response, controller.adResponse);

        launcher.startAdActivity();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // SDK 35 is past 26, so even an interstitial response gets AdActivity
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("unit-1", intent.getStringExtra(IntentExtras.AD_UNIT_ID));
        assertSame(response, intent.getSerializableExtra("aavc_fagZVUC6pOQOxawVwpVy"));
        // Defaulting to -1 makes a missing id extra fail the comparison.
        assertEquals(id, intent.getIntExtra("aavc_otZMuRlffpTHI9DsaLyI", -1));

        launcher.release();
        // After release the registry no longer holds the id and the controller no longer refers to
        // the launcher.
        assertFalse(ListenerRegistry.LISTENERS.containsKey(id));
        assertNull(controller.launcher);
    }
}
