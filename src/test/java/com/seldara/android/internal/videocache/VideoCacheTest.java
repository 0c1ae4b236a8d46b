/*
 * Tests VideoCache with SharedPreferences named "ads" and downloads from a MockWebServer whose
 * queued responses are served in order. Every cache call runs through off on Logger.executor,
 * because the cache refuses the main thread. The cases cover downloading once and finding the ad
 * again from a new instance, freshness expiring after 31 minutes, a failed download leaving the
 * stored ad in place, and the files of older ads being deleted.
 */
package com.seldara.android.internal.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.AdOffer;
import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.net.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @After public void stop() throws Exception {
        server.shutdown();
    }

    private VideoCache cache() {
        return new VideoCache(context, new ApiClient(context, server.url("/").toString()), "ads");
    }

    private AdRequest ad(long id, boolean image) {
        AdRequest ad = new AdRequest();
        ad.id = id;
        ad.videoUrl = server.url("/v" + id + ".mp4?track=" + "x".repeat(200)).toString();
        if (image) ad.endCardImageUrl = server.url("/e" + id + ".png").toString();
        return ad;
    }

    /** The cache refuses the main thread, which is the test's. */
    private static <T> T off(Callable<T> job) throws Exception {
        // Blocks the test until the job finishes on the executor; any exception it throws comes
        // back wrapped in ExecutionException.
        return Logger.executor.submit(job).get();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test public void cachesFilesOnceAndFindsThemAfterRestart() throws Exception {
        server.enqueue(new MockResponse().setBody("video"));
        // Responses are served in order, so this passes only if cacheAd fetches the video before
        // the end-card image.
        server.enqueue(new MockResponse().setBody("image"));
        VideoCache cache = cache();
        assertFalse(off(cache::isFresh));
        AdOffer offer = off(() -> cache.cacheAd(ad(1, true)));
        assertEquals("video", read(offer.videoFile));
        assertEquals("image", read(offer.endCardFile));
        // Caching the same id again must not download anything: the request count stays at 2.
        off(() -> cache.cacheAd(ad(1, true)));
        assertEquals(2, server.getRequestCount());
        assertTrue(off(cache::isFresh));
        // A new VideoCache over the same preferences stands for a restart and must find the stored
        // file.
        assertEquals(offer.videoFile, off(cache()::getCachedAd).videoFile);
        context.getSharedPreferences("ads", 0).edit()
            .putLong("ads_timestamp", System.currentTimeMillis() - 31 * 60_000).commit();
        assertFalse(off(cache::isFresh));
    }

    @Test public void failedDownloadReturnsNullAndKeepsTheStoredAd() throws Exception {
        server.enqueue(new MockResponse().setBody("video"));
        server.enqueue(new MockResponse().setBody("video"));
        // Ad 2's video downloads but its image gets a 404, so cacheAd returns null.
        server.enqueue(new MockResponse().setResponseCode(404));
        VideoCache cache = cache();
        off(() -> cache.cacheAd(ad(1, false)));
        assertNull(off(() -> cache.cacheAd(ad(2, true))));
        // A new instance still finds ad 1, so the failure did not replace the stored ad.
        assertEquals(1, off(cache()::getCachedAd).campaign.id);
    }

    @Test public void keepsTwoAdsAndDeletesTheFilesOfTheOneBefore() throws Exception {
        // Three videos and no images, one response for each cacheAd call below.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setBody("video"));
        VideoCache cache = cache();
        AdOffer first = off(() -> cache.cacheAd(ad(1, false)));
        AdOffer second = off(() -> cache.cacheAd(ad(2, false)));
        off(() -> cache.cacheAd(ad(3, false)));
        // After the third ad, the first ad's files are deleted while the second's stay, so at most
        // two ads keep their files.
        assertFalse(first.videoFile.exists());
        assertTrue(second.videoFile.exists());
    }
}
