/*
 * Tests AdPresenter with two fake providers, where only the second, banners, accepts its own
 * handled AdData, so every ad unit is created there and stored in order. load makes the unit at an
 * index report a tagged view, and the listener records shown tags, clicks and errors. The cases
 * check that only the most recent load is shown, that clicks from replaced units are ignored, that
 * the shown ad is destroyed and its view removed when the next one loads, and that a cancelled
 * load does not report its failure.
 */
package com.tappx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPresenterTest {
    /**
     * Keeps the listener from load, so the test can later make the unit report events, and records
     * whether destroy was called.
     */
    static class FakeAd implements AdUnit {
        AdUnit.Listener listener;
        boolean destroyed;

        public void load(Context context, AdUnit.Listener listener, AdData adData) {
            this.listener = listener;
        }
        public AdData getAdData() {
            return null;
        }
        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * Doubles as the list of units it created, so an index is creation order; canHandle compares
     * identity with its own handled object.
     */
    static class Provider extends ArrayList<FakeAd> implements AdUnit.Provider {
        final AdData handled = new AdData();

        public boolean canHandle(AdData adData) {
            return adData == handled;
        }
        public AdUnit create() {
            add(new FakeAd());
            return get(size() - 1);
        }
    }

    final List<Object> events = new ArrayList<Object>();
    final Provider other = new Provider();
    final Provider banners = new Provider();
    final Context context = RuntimeEnvironment.getApplication();
    final FrameLayout parent = new FrameLayout(context);
    /**
     * other comes first in the list but refuses banners.handled, and stays empty.
     */
    final AdPresenter presenter = new AdPresenter(Arrays.<AdUnit.Provider>asList(other, banners));

    {
        presenter.setListener(new AdPresenterContract.Listener() {
            public void onAdLoaded(AdData adData, View view) {
                events.add(view.getTag());
            }
            public void onAdClicked(AdData adData) {
                events.add("clicked");
            }
            public void onAdExpanded(AdData adData) {
            }
            public void onAdCollapsed(AdData adData) {
            }
            public void onAdFailed(AdError error) {
                events.add(error);
            }
        });
    }

    void load(int index, String tag) {
        View view = new View(context);
        view.setTag(tag);
        // The view is added to parent so the test can later check it was removed.
        parent.addView(view);
        banners.get(index).listener.onLoaded(view);
    }

    @Test
    public void showsTheLatestLoadAndReplacesTheShownAd() {
        // Plain AdData matches no provider, so loadAd returns false.
        assertFalse(presenter.loadAd(context, new AdData()));
        assertTrue(presenter.loadAd(context, banners.handled));
        assertTrue(presenter.loadAd(context, banners.handled));
        assertTrue(other.isEmpty());
        // Unit 0 was replaced by the second loadAd, so its view is not reported and its click is
        // ignored.
        load(0, "stale");
        load(1, "shown");
        banners.get(0).listener.onClicked();
        banners.get(1).listener.onClicked();
        assertEquals(Arrays.asList("shown", "clicked"), events);

        presenter.loadAd(context, banners.handled);
        load(2, "next");
        // Loading unit 2 destroys the shown unit 1 and removes its view from the parent.
        assertTrue(banners.get(1).destroyed);
        assertNull(parent.findViewWithTag("shown"));
        // A click from the destroyed unit 1 adds nothing.
        banners.get(1).listener.onClicked();
        assertEquals(Arrays.asList("shown", "clicked", "next"), events);
    }

    @Test
    public void reportsAFailedLoadButNotACancelledOne() {
        presenter.loadAd(context, banners.handled);
        presenter.cancelLoading();
        // Cancelling destroys the pending unit, and its later failure is not reported.
        assertTrue(banners.get(0).destroyed);
        banners.get(0).listener.onLoadFailed(AdError.NO_FILL);
        assertTrue(events.isEmpty());

        presenter.loadAd(context, banners.handled);
        banners.get(1).listener.onLoadFailed(AdError.NO_FILL);
        // A failure from a load that was not cancelled reaches the listener.
        assertEquals(Arrays.asList(AdError.NO_FILL), events);
    }
}
