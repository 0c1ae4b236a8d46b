/*
 * Checks three small helpers. DeferredRunner runs work at once unless it is deferring, in which
 * case it queues the work until deferring stops. DelayedCallback fires once per schedule; a later
 * schedule replaces the earlier one, and cancel drops it. Header compares by exact name and value
 * and prints both.
 */
package com.tappx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RunnerTimeoutHeaderTest {

    @Test
    public void deferredRunnerRunsAtOnceOrWhenDeferringStops() {
        List<String> ran = new ArrayList<String>();
        DeferredRunner runner = new DeferredRunner();
        runner.runOrDefer(() -> ran.add("now"));
        runner.startDeferring();
        runner.runOrDefer(() -> ran.add("later"));
        assertEquals(Arrays.asList("now"), ran);
        runner.stopDeferring();
        assertEquals(Arrays.asList("now", "later"), ran);
    }

    @Test
    public void delayedCallbackFiresOnceAfterARescheduleAndNotAfterCancel() {
        // A one-element array lets the lambda change the count.
        int[] fired = new int[1];
        DelayedCallback callback = new DelayedCallback();
        callback.setListener(() -> fired[0]++);
        callback.schedule(1000);
        callback.schedule(2000);
        // Rescheduling to 2000 ms replaced the 1000 ms timer. After 1500 ms nothing has fired, and
        // by 2500 ms it has fired exactly once.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, fired[0]);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, fired[0]);

        callback.schedule(1000);
        callback.cancel();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, fired[0]);
    }

    @Test
    public void headersAreEqualByNameAndValue() {
        Header header = new Header("Accept", "text/html");
        assertEquals(header, new Header("Accept", "text/html"));
        assertEquals(header.hashCode(), new Header("Accept", "text/html").hashCode());
        // Values compare case-sensitively.
        assertNotEquals(header, new Header("Accept", "TEXT/HTML"));
        assertEquals("Header[name=Accept,value=text/html]", header.toString());
    }
}
