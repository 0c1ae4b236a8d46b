/*
 * Checks that the video-watched flag defaults to false. Once it is set through the shared
 * instance, a new SdkPreferences on the same context reads it back, so the flag lives in storage
 * and not in one object.
 */
package app.offerwall.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPreferencesTest {

    @Test
    public void keepsTheVideoFlagAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(new SdkPreferences(context).getShouldCallOnVideoWatchedAndClosed());
        SdkPreferences.getInstance(context).setShouldCallOnVideoWatchedAndClosed(true);
        assertTrue(new SdkPreferences(context).getShouldCallOnVideoWatchedAndClosed());
    }
}
