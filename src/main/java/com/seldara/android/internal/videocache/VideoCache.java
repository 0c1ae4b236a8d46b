/*
 * Downloads an ad's video and optional end-card image and video into the "video-cache" directory,
 * under names from toCacheFileName, and records the resulting AdOffer in SharedPreferences named
 * by cacheKey. Two ads are tracked, the current one and the one before it. Each successful cacheAd
 * retires the one before, deleting its files unless it is the same as the new ad, and stamps the
 * time that isFresh checks against 30 minutes. getCachedAd restores both ads from preferences
 * after a restart, and every preference access first calls FileUtils.checkWorkerThread.
 */
package com.seldara.android.internal.videocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldara.android.internal.Logger;
import com.seldara.android.internal.FileUtils;
import com.seldara.android.internal.net.ApiClient;
import com.seldara.android.internal.data.AdOffer;
import com.seldara.android.internal.data.AdRequest;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Response;

public final class VideoCache {

    public static final long CACHE_MAX_AGE_MILLIS = TimeUnit.MINUTES.toMillis(30);

    @NonNull
    public final String currentAdPrefKey;
    @NonNull
    public final String previousAdPrefKey;
    @NonNull
    public final String timestampPrefKey;
    @NonNull
    public final Context context;
    @NonNull
    public final ApiClient config;
    @NonNull
    public final String cacheKey;

    @Nullable
    public AdOffer currentAd;
    @Nullable
    public AdOffer previousAd;

    /**
     * The URL-safe Base64 prefix, of the URL's SHA-256, keeps two URLs with the same guessed name,
     * such as two "video.mp4", in separate files, and stays 43 characters however long the URL is;
     * URL_SAFE and NO_WRAP keep '/' and line breaks out of the name.
     */
    @NonNull
    public static String toCacheFileName(@NonNull String url) {
        // A URL ending in "video.mp4" yields a name of 43 hash characters, "_" and "video.mp4".
        final String filename = URLUtil.guessFileName(url, null, null);
        final String urlHash = Base64.encodeToString(ByteString.encodeUtf8(url).sha256().toByteArray(),
            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return urlHash + "_" + filename;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean downloadIfMissing(@NonNull String url, @NonNull File file) {
        if (!file.exists()) {
            Response<ResponseBody> response = null;
            try {
                response = config.getApi().fetchUrl(url).execute();
            } catch (IOException ignore) {
            }
            if (response == null || !response.isSuccessful()) {
                Logger.warn("Could not fetch " + url);
                return false;
            }
            final BufferedSource source = response.body().source();
            try {
                FileUtils.writeToFile(source, file);
            } catch (IOException e) {
                Logger.error("Could not cache videoAd", e);
                return false;
            } finally {
                FileUtils.closeQuietly(source);
            }
        }
        return true;
    }

    private SharedPreferences getPreferences() {
        FileUtils.checkWorkerThread();
        return context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
    }

    public VideoCache(@NonNull Context context, @NonNull ApiClient config, @NonNull String cacheKey) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.cacheKey = cacheKey;
        // For example, cacheKey "rv" gives the keys "rv_video", "rv_video_old" and "rv_timestamp"
        // in the preferences file "rv".
        currentAdPrefKey = cacheKey + "_video";
        previousAdPrefKey = cacheKey + "_video_old";
        timestampPrefKey = cacheKey + "_timestamp";
    }

    @Nullable
    public AdOffer cacheAd(AdRequest adRequest) {
        AdOffer ad;

        // One URL always maps to one file, so a repeated ad reuses its earlier downloads.
        final String filename = toCacheFileName(adRequest.videoUrl);
        final File videoCacheDir = FileUtils.getCacheDir(context, "video-cache");
        final File videoFile = new File(videoCacheDir, filename);

        if (!downloadIfMissing(adRequest.videoUrl, videoFile)) {
            return null;
        }

        File endCardFile;
        if (adRequest.hasEndCardImage()) {
            final String endCardImageFilename = toCacheFileName(adRequest.endCardImageUrl);
            endCardFile = new File(FileUtils.getCacheDir(context, "video-cache"), endCardImageFilename);
            if (!downloadIfMissing(adRequest.endCardImageUrl, endCardFile)) {
                return null;
            }
        } else {
            endCardFile = new File("");
        }

        File endCardVideoFile;
        if (adRequest.hasEndCardVideo()) {
            final String endCardVideoFilename = toCacheFileName(adRequest.endCardVideoUrl);
            endCardVideoFile = new File(FileUtils.getCacheDir(context, "video-cache"), endCardVideoFilename);
            if (!downloadIfMissing(adRequest.endCardVideoUrl, endCardVideoFile)) {
                return null;
            }
        } else {
            endCardVideoFile = new File("");
        }

        ad = new AdOffer(adRequest, videoFile, endCardFile, endCardVideoFile);

        final SharedPreferences prefs = getPreferences();
        ad.save(prefs, currentAdPrefKey);
        // After ads A, B and then C, A is the one retired here: its saved entry is removed and its
        // files are deleted unless C is the same as A; B then becomes previous and C current.
        if (previousAd != null) {
            // If the ad has not changed, don't discard the cached files.
            if (!previousAd.isSameAs(ad)) {
                previousAd.deleteFiles();
            }
            getPreferences().edit().remove(previousAdPrefKey).apply();
        }
        previousAd = currentAd;
        if (previousAd != null) {
            previousAd.save(getPreferences(), previousAdPrefKey);
        }
        currentAd = ad;
        // Written last, so only a fully cached ad renews freshness.
        prefs.edit().putLong(timestampPrefKey, System.currentTimeMillis()).apply();
        return ad;
    }

    public boolean isFresh() {
        // A missing timestamp reads as 0, so a cache that never stored an ad is never fresh; one
        // written at time T stays fresh until T plus 1,800,000 ms.
        final long timestamp = getPreferences().getLong(timestampPrefKey, 0);
        return timestamp + CACHE_MAX_AGE_MILLIS > System.currentTimeMillis();
    }

    @Nullable
    public AdOffer getCachedAd() {
        // Each field is loaded only while null, so after a restart the previous ad is known again
        // and the next cacheAd can delete its files. Freshness is not checked here.
        if (currentAd == null) {
            currentAd = AdOffer.load(getPreferences(), currentAdPrefKey);
        }
        if (previousAd == null) {
            previousAd = AdOffer.load(getPreferences(), previousAdPrefKey);
        }
        return currentAd;
    }

}
