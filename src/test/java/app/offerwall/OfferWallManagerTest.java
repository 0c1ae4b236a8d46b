/*
 * Runs OfferWallManager under Robolectric. showOfferWall builds the wall URL and reports either
 * the load or an error, read from URL fragments. openOfferWallActivity moves the loaded WebView
 * into the wall activity until the close button is pressed. fetchConversions requests the latest
 * conversions and parses their points. The callbacks are recorded in order, so each test checks
 * one list.
 */
package app.offerwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebViewClient;

import com.adgatemedia.sdk.activities.AdgateWebViewActivity;
import com.raltalio.cashme.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.offerwall.callback.ConversionListener;
import app.offerwall.model.Conversion;

@RunWith(RobolectricTestRunner.class)
public class OfferWallManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Load callbacks add "loaded" and error callbacks add their message, so the outcomes can be
     * compared in order.
     */
    final List<String> events = new ArrayList<>();

    void show(HashMap<String, String> params) {
        OfferWallManager.getInstance().showOfferWall(app, "vc", "u 1", params,
                () -> events.add("loaded"), events::add);
    }

    @Test
    public void showLoadsTheWallUrlAndReportsTheFragment() {
        HashMap<String, String> params = new HashMap<>();
        // The URL check below shows S2 as the last query param, form-encoded as a+b.
        params.put("S2", "a b");
        params.put("s6", "x");
        show(params);
        String url = shadowOf(OfferWallManager.webView).getLastLoadedUrl();
        // The user id u 1 is form-encoded as u+1 in the path.
        assertTrue(url, url.startsWith("https://wall.adgaterewards.com/vc/u+1?android_id="));
        assertTrue(url, url.endsWith("&pid=" + app.getPackageName() + "&mfg=" + Build.MANUFACTURER
                + "&model=" + Build.MODEL + "&osv=" + Build.VERSION.RELEASE + "&S2=a+b"));

        WebViewClient client = shadowOf(OfferWallManager.webView).getWebViewClient();
        // A fragment with hasOffers=true reports the load; hasOffers=false reports the No offers
        // error instead.
        client.doUpdateVisitedHistory(OfferWallManager.webView, url + "#loaded=true&hasOffers=true", false);
        client.doUpdateVisitedHistory(OfferWallManager.webView, url + "#loaded=true&hasOffers=false", false);
        assertEquals(List.of("loaded", "No offers"), events);
    }

    @Test
    public void openShowsTheWallUntilClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no WebView loaded, opening the wall starts no activity.
        OfferWallManager.webView = null;
        OfferWallManager.getInstance().openOfferWallActivity(host, () -> events.add("closed"));
        assertNull(shadowOf(host).getNextStartedActivity());

        show(null);
        OfferWallManager.getInstance().openOfferWallActivity(host, () -> events.add("closed"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        AdgateWebViewActivity activity =
                Robolectric.buildActivity(AdgateWebViewActivity.class, intent).setup().get();
        // The shared WebView now sits inside the activity's fragment container.
        assertSame(OfferWallManager.webView.getParent(),
                activity.findViewById(R.id.web_view_fragment_container));
        // Showing the wall again while it is open only adds the error; no load event is recorded.
        show(null);
        assertEquals(List.of("Offerwall is already shown"), events);

        // Closing finishes the activity, clears its static current reference and runs the close
        // callback once.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(AdgateWebViewActivity.current);
        assertEquals(List.of("Offerwall is already shown", "closed"), events);
    }

    @Test
    public void fetchConversionsParsesPointsOrReportsTheError() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first reply holds two conversions and the second has no data object, which must come
        // back as an error that mentions data.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"conversions\":[{\"points\":5},{\"points\":2.5}]}}"));
        server.enqueue(new MockResponse().setBody("{\"meta\":{}}"));
        // Rewrites the scheme, host and port of every request to point at the mock server, keeping
        // the path and query so they can be checked.
        SdkHelper.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName())
                        .port(server.getPort()).build()).build())).build();
        List<Object> results = new ArrayList<>();
        ConversionListener listener = new ConversionListener() {
            public void onSuccess(List<Conversion> conversions) {
                for (Conversion c : conversions) results.add(c.points);
            }
            public void onError(String errorMessage) {
                results.add(errorMessage);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HashMap<String, String> params = new HashMap<>();
        params.put("s1", "a b");
        OfferWallManager.getInstance().fetchConversions(activity, "vc", "u 1", params, listener);
        // The code and the user id go into the path and the params into the query, with spaces
        // encoded as +.
        assertEquals("/apiv1/vc/vc/users/u+1/get_latest_conversions?s1=a+b", server.takeRequest().getPath());
        // The listener is called asynchronously, so the test waits for both points before the next
        // fetch takes the second reply.
        waitFor(results, 2);
        OfferWallManager.getInstance().fetchConversions(activity, "vc", "u", null, listener);
        waitFor(results, 3);
        // Points come back as doubles, so the whole number 5 reads as 5.0.
        assertEquals(5.0, results.get(0));
        assertEquals(2.5, results.get(1));
        assertTrue((String) results.get(2), ((String) results.get(2)).contains("data"));
        server.shutdown();
    }

    static void waitFor(List<Object> results, int size) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 s in all, and idles the main looper each
        // round so that posted callbacks run.
        for (int i = 0; i < 500 && results.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
