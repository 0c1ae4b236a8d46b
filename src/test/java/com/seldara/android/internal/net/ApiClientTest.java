/*
 * Tests ApiClient against a MockWebServer that is shut down after each case: how buildUrl lays out
 * the wall URL, how API calls merge the common and extra query parameters and set the User-Agent,
 * and that sendRequest leaves a URL outside the base path as it is. A second case checks that
 * AdvertisingIdHelper gives the same id across instances even though fetchAdvertisingId returns
 * null.
 */
package com.seldara.android.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void buildsTheWallUrlWithoutGaidWhileTrackingIsOff() {
        // buildUrl only builds a string, so nothing is sent to this address; HttpUrl.get parses it
        // so each parameter can be read by name.
        HttpUrl url = HttpUrl.get(new ApiClient(context, "http://127.0.0.1:9/api/").buildUrl("S1"));
        assertEquals("/api/wall", url.encodedPath());
        assertEquals("S1", url.queryParameter("salt"));
        assertEquals("sdk", url.queryParameter("location"));
        assertEquals("false", url.queryParameter("ad_tracking_enabled"));
        assertEquals("0", url.queryParameter("appid"));
        // With tracking off no gaid is sent, and seldara_uid carries the helper's id instead.
        assertNull(url.queryParameter("gaid"));
        assertEquals(new AdvertisingIdHelper(context).getAdvertisingIdValue(), url.queryParameter("seldara_uid"));
    }

    @Test
    public void keepsTheAdvertisingIdAcrossInstances() {
        AdvertisingIdHelper helper = new AdvertisingIdHelper(context);
        assertNotNull(helper.getAdvertisingIdValue());
        assertEquals(helper.getAdvertisingIdValue(), new AdvertisingIdHelper(context).getAdvertisingIdValue());
        // Because fetchAdvertisingId yields null here, the non-null value that matches across
        // instances cannot come from a fetch.
        assertNull(helper.fetchAdvertisingId());
    }

    @Test
    public void apiRequestCarriesCommonAndExtraParamsAndUserAgent() throws Exception {
        server.enqueue(new MockResponse());
        ApiClient client = new ApiClient(context, server.url("/api/").toString());
        Map<String, String> extra = new HashMap<>();
        extra.put("a", "1");
        extra.put("b", "2");
        client.setExtraParams(extra);
        // addExtraParams merges into the map set before: "a" is overwritten from 1 to 3, and "b"
        // keeps 2.
        client.addExtraParams(Collections.singletonMap("a", "3"));
        // execute sends the request synchronously, so takeRequest below finds it without a
        // timeout.
        client.getApi().postWallOpen().execute();
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/api/wallopen", url.encodedPath());
        assertEquals("3", url.queryParameter("a"));
        assertEquals("2", url.queryParameter("b"));
        assertEquals("Android", url.queryParameter("platform"));
        assertEquals(context.getPackageName(), url.queryParameter("pkd_id"));
        // The expected agent is whatever a fresh UserAgentInterceptor's cache returns for this
        // context.
        assertEquals(new UserAgentInterceptor(client).userAgentCache.get(context), request.getHeader("User-Agent"));
    }

    @Test
    public void requestOutsideTheBaseIsSentUntouched() throws Exception {
        server.enqueue(new MockResponse());
        ApiClient client = new ApiClient(context, server.url("/api/").toString());
        client.sendRequest(server.url("/track?x=1").toString());
        // The timed take stops the test from blocking forever if sendRequest never reaches the
        // server.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/track?x=1", request.getPath());
        // OkHttp's default agent, with the path unchanged, shows that neither the base path nor
        // the API interceptors were applied.
        assertEquals("okhttp/3.14.9", request.getHeader("User-Agent"));
    }
}
