/*
 * Tests OfferWall with a MockWebServer whose dispatcher answers /checkforoffercompletion with
 * status ok and amount 7 and gives an empty 200 to everything else, while a reward listener writes
 * each callback into events. One case follows the state numbers through connecting, losing Wi-Fi
 * and getting it back; the other opens the wall twice and feeds URLs of each kind to the WebView's
 * client. Work runs on Logger.executor and results are posted to the main looper, so checks go
 * through await, which drains the executor and then polls while idling the looper.
 */
package com.seldara.android.internal.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldara.android.api.OfferWallCallback;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.net.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private OfferWall wall;

    @Before
    public void setUp() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A dispatcher rather than a queue of responses, so the answers do not depend on
                // the order or number of requests the wall makes.
                return request.getPath().startsWith("/checkforoffercompletion")
                    ? new MockResponse().setBody("{\"status\":\"ok\",\"data\":{\"amount\":7}}") : new MockResponse();
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        wall = new OfferWall(context, new ApiClient(context, server.url("/").toString()));
        wall.addRewardListener(new OfferWallCallback() {
            public void onOfferWallClosed() { events.add("closed"); }
            public void onOfferWallReward(int amount) { events.add("reward " + amount); }
            public void onOfferWallStateChanged(int state) { events.add("state " + state); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        Logger.executor.submit(() -> { }).get();
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
        // time so posted callbacks can run; the final assertion fails if the condition never
        // holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void statesFollowTheConnection() throws Exception {
        wall.onConnected();
        await(() -> wall.getState() == 6);
        // The session id is used as the salt of the wall URL built on the server's base.
        assertTrue(wall.url.startsWith(server.url("/wall?salt=" + wall.sessionId).toString()));
        wifi(false);
        // Losing Wi-Fi records this error and fires state -2.
        assertEquals("No internet connectivity", wall.getError().getMessage());
        wifi(true);
        // Reconnecting goes straight back to state 6; state 1 is seen only once, at the first
        // connect.
        assertEquals("[state 1, state 6, state -2, state 6]", events.toString());
    }

    /** Sets Wi-Fi's state and sends the system's connectivity broadcast to the monitor. */
    private void wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
            connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ShadowConnectivityManager manager = shadowOf(wall.connectivity.connectivityManager);
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // The active network is set as well, because isConnected reads it; null means no
        // connection.
        manager.setActiveNetworkInfo(connected ? info : null);
        wall.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openPostsOneWallOpenAndHandlesEachUriKind() throws Exception {
        List<String> seen = new ArrayList<>();
        OfferWall.Listener listener = new OfferWall.Listener() {
            public void close() { seen.add("close"); }
            public void onUri(Uri uri) { seen.add(uri.toString()); }
            public void onUrl(String url) { seen.add("url " + url); }
        };
        WebView view = wall.open(listener);
        // Opening a second time must not post another wallopen, so the server sees exactly one
        // request.
        wall.open(listener);
        await(() -> wall.getState() == 5);
        assertEquals(1, server.getRequestCount());
        assertTrue(server.takeRequest().getPath().startsWith("/wallopen?"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        String track = server.url("/track").toString();
        // A URL of another scheme goes to onUri as it is, and the client reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "other://page"));
        client.shouldOverrideUrlLoading(view, action("{\"action\":\"browser\",\"url\":\"other://b\"}"));
        // The reward amount arrives as the string "5" and is reported to the callback as the
        // number 5.
        client.shouldOverrideUrlLoading(view, action("{\"action\":\"reward\",\"amount\":\"5\"}"));
        // "appstore" gives storeUrl to onUrl and sends a request to trackingUrl, which the server
        // must receive.
        client.shouldOverrideUrlLoading(view, action("{\"action\":\"appstore\",\"storeUrl\":\"market://x\",\"trackingUrl\":\"" + track + "\"}"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/track?"));
        // Unpausing leads to the completion check, whose dispatcher answer carries amount 7.
        wall.setPaused(false);
        await(() -> events.contains("reward 7"));
        // Closing calls the listener's close, then the callbacks report closed and state 6.
        client.shouldOverrideUrlLoading(view, "seldara://close");
        assertEquals("[other://page, other://b, url market://x, close]", seen.toString());
        assertEquals("[state 5, reward 5, reward 7, closed, state 6]", events.toString());
    }

    private static String action(String json) {
        return "seldara://" + ByteString.encodeUtf8(json).base64Url();
    }
}
