/*
 * Loads an offer wall page into one shared static WebView and fetches a user's latest conversions
 * over HTTP. fetchConversions builds a request URL from the currency id, the encoded user id
 * (ANDROID_ID when null) and extra parameters, then hands the asynchronous OkHttp call to
 * ConversionRequestCallback with a Handler bound to the calling thread. showOfferWall destroys any
 * earlier view, then builds a URL with package name, device make, model, OS release and allowed
 * extra parameters. It reports success or failure through its listeners from the page's URL
 * fragment, from web errors, or from a five-minute timeout. openOfferWallActivity needs that view
 * to exist before it starts the display activity, and the static webView and the pageFinished flag
 * are shared by all these paths.
 */
package app.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adgatemedia.sdk.activities.AdgateWebViewActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.offerwall.callback.ConversionListener;
import app.offerwall.callback.ConversionRequestCallback;
import app.offerwall.callback.OfferWallFailedListener;
import app.offerwall.callback.OfferWallLoadedListener;

public class OfferWallManager {
    /**
     * Created on the first getInstance call; public, so callers can also reassign it.
     */
    public static OfferWallManager instance;
    public static WebView webView;
    /**
     * Set true by a URL fragment update, a finished page below API 19, or any load error; the
     * timeout reports only while it is still false.
     */
    public boolean pageFinished = false;
    public boolean timedOut = false;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so call this on a thread that
     * has one; results are delivered there.
     */
    public void fetchConversions(Activity context, final String vcId, String userId, HashMap<String, String> additionalParams, final ConversionListener listener) {
        SdkHelper.init(context);
        if (userId == null) {
            userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        final Handler handler = new Handler();
        OkHttpClient client = SdkHelper.getClient();
        String url;
        try {
            // Only userId is URL-encoded; vcId goes in as given. Example: vcId "v1" and user "a b"
            // give a path of /apiv1/vc/v1/users/a+b/get_latest_conversions.
            url = "https://wall.adgaterewards.com/apiv1/vc/" + vcId + "/users/" + URLEncoder.encode(userId, "utf-8") + "/get_latest_conversions" + SdkHelper.toQueryString(additionalParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("Never thrown");
        }
        SdkHelper.logDebug("Requesting " + url);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // Passed to the callback so it can log the elapsed milliseconds.
        final long callStart = System.currentTimeMillis();
        // enqueue returns at once; the callback runs later on OkHttp's thread and posts back
        // through handler.
        client.newCall(request).enqueue(new ConversionRequestCallback(handler, listener, callStart));

    }

    /**
     * Only starts the load; the outcome arrives later through the listeners. The WebView and the
     * timeout Handler are created here, so call this on the UI thread.
     */
    public void showOfferWall(Context context, final String vcId, String userId, HashMap<String, String> additionalParams, final OfferWallLoadedListener offerWallLoadedListener, final OfferWallFailedListener offerWallFailedListener) {
        // Fails without touching the current web view when AdgateWebViewActivity.current is set.
        if (AdgateWebViewActivity.current != null) {
            offerWallFailedListener.onOfferWallLoadFailed("Offerwall is already shown");
            return;
        }

        // Releases the previous view so only one is alive before a new one is built.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        //base params, pref params
        String baseParams;

        String pid;
        String mfg;
        String model;
        String osv;
        String pref_params = "";

        // Only s2 to s5 pass through, matched after lowercasing, while the key keeps its original
        // case. Example: {"S3":"x y","foo":"1"} adds only "&S3=x+y".
        ArrayList<String> paramNames = new ArrayList<String>();
        paramNames.add("s2");
        paramNames.add("s3");
        paramNames.add("s4");
        paramNames.add("s5");

        pid = context.getPackageName();
        mfg = "";
        osv = "";
        model = "";

        try {
            mfg = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
            osv = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the maker and model fall back to empty strings.
            mfg = "";
            model = "";
        }

        try {
            if (additionalParams != null) {
                for (String key : additionalParams.keySet()) {
                    if (key == null || key.length() <= 0)
                        continue;
                    if (paramNames.contains(key.toLowerCase())) {
                        String value = additionalParams.get(key);
                        if (value == null)
                            continue;
                        pref_params += "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception drops every preference parameter collected so far, not only the one
            // that failed.
            SdkHelper.logError("Error Reading Parameters: " + e.getMessage());
            pref_params = "";
        }

        // pid is added unencoded. Example: pid "my.pkg", make "Maker X", model "M1", release "10"
        // give "&pid=my.pkg&mfg=Maker+X&model=M1&osv=10".
        baseParams = "&pid=" + pid + "&mfg=" + mfg + "&model=" + model + "&osv=" + osv + pref_params;
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userIdEncoded;
        try {
            userIdEncoded = URLEncoder.encode(userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Never thrown");
        }
        // The path is /vcId/encoded userId, followed by the unencoded ANDROID_ID and then
        // baseParams.
        String offerwall_url = "https://wall.adgaterewards.com/" + vcId + "/" + userIdEncoded + "?android_id=" + android_id + baseParams;

        SdkHelper.logDebug("Offerwall url: " + offerwall_url);

        // The JVM's http.agent property replaces the WebView's default user agent string.
        String userAgent = System.getProperty("http.agent");
        Log.d("AdGateMedia", "User agent: " + userAgent);

        webView = new WebView(context);
        // Clearing cache and history makes the new view start with no earlier page state.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // API 19 and above report through the fragment; lower versions use onPageFinished
                // instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    return;
                // pageFinished is set before the format checks, so any URL holding "#" stops the
                // timeout. Example: "#loaded=true&hasOffers=true" succeeds,
                // "#loaded=true&hasOffers=false" fails with "No offers",
                // "#loaded=false&hasOffers=true" fails with "Loading error".
                if (url.contains("#")) {
                    pageFinished = true;
                    // split drops trailing empty strings, so "page#" gives one part and "a#b#c"
                    // three; both return without calling a listener.
                    String[] parts = url.split("#");
                    if (parts.length != 2)
                        return;
                    String[] qparts = parts[1].split("&");
                    boolean loaded = false;
                    boolean hasOffers = false;
                    for (String qpart : qparts) {
                        // A pair such as "a=b=c" splits into three parts and is ignored; "loaded"
                        // matches in any case, "hasOffers" only exactly.
                        String[] pair = qpart.split("=");
                        if (pair.length == 2) {
                            if ("loaded".equalsIgnoreCase(pair[0])) {
                                loaded = "true".equalsIgnoreCase(pair[1]);
                            }
                            if ("hasOffers".equals(pair[0])) {
                                hasOffers = "true".equalsIgnoreCase(pair[1]);
                            }
                        }
                    }

                    if (hasOffers && loaded) {
                        offerWallLoadedListener.onOfferWallLoadSuccess();
                    } else {
                        offerWallFailedListener.onOfferWallLoadFailed(!hasOffers ? "No offers" : "Loading error");
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //fix for api lower than 19
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Below API 19 any finished page counts as success, with no check of the
                    // fragment.
                    pageFinished = true;
                    offerWallLoadedListener.onOfferWallLoadSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String message = "Webview error. Error code: " + errorCode + "; description:" + description;
                SdkHelper.logError(message);
                offerWallFailedListener.onOfferWallLoadFailed(message);
                pageFinished = true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                SdkHelper.logError("Http error");
                offerWallFailedListener.onOfferWallLoadFailed("Http error");
                pageFinished = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                SdkHelper.logError("Webview error");
                offerWallFailedListener.onOfferWallLoadFailed("Webview error");
                pageFinished = true;
            }
        });

        webView.loadUrl(offerwall_url);

        // Resetting after loadUrl still comes before any client callback, since those run later on
        // this UI thread.
        pageFinished = false;
        // 300 * 1000 ms is five minutes; if nothing has finished by then, it reports "Timeout" and
        // destroys whatever view the static field holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pageFinished) {
                    offerWallFailedListener.onOfferWallLoadFailed("Timeout");
                    if (webView != null) {
                        webView.destroy();
                        webView = null;
                    }
                }
            }
        }, 300 * 1000);
    }

    public static OfferWallManager getInstance() {
        if (instance == null) {
            instance = new OfferWallManager();
        }
        return instance;
    }

    /**
     * Checks only that a view exists, not that it loaded. Starting an activity from a non-activity
     * Context without FLAG_ACTIVITY_NEW_TASK fails on Android, so pass an Activity.
     */
    public void openOfferWallActivity(Context context, OfferWallClosedListener offerWallClosedListener) {
        if (webView == null) {
            SdkHelper.logError("Offer wall has not been loaded");
            return;
        }
        AdgateWebViewActivity.closedListener.set(offerWallClosedListener);
        Intent adgateActivity = new Intent(context, AdgateWebViewActivity.class);
        context.startActivity(adgateActivity);
    }

    public interface OfferWallReadyListener {
        void onReady();
    }

    public interface OfferWallClosedListener {
        /**
         * Fired when OfferWall Closed
         */
        public void onOfferWallClosed();
    }
}
