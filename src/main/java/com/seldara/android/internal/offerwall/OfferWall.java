/*
 * Builds the offerwall page URL for a per-instance session id, hands out WebViews that load it,
 * and turns the page's navigations into Listener calls, controller actions and OfferWallCallback
 * notifications. Connectivity callbacks, the wall-open request and page load errors all feed an
 * integer state, and each change is posted through setStateOnMainThread to every registered
 * callback. The first onConnected builds the url on Logger.executor, and open needs that url. Only
 * one Listener is held at a time; the first open starts the controller and the wall-open request,
 * and onListenerClosed undoes that.
 */
package com.seldara.android.internal.offerwall;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldara.android.api.OfferWallCallback;
import com.seldara.android.api.OfferWallError;
import com.seldara.android.internal.SdkSettings;
import com.seldara.android.internal.FileUtils;
import com.seldara.android.internal.Lifecycle;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.net.ApiClient;
import com.seldara.android.internal.net.NetworkMonitor;
import com.seldara.android.internal.data.OfferWallAction;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches Offerwall URL, and manages {@link OfferWallController} lifecycle as
 * well as network connectivity.
 */
public final class OfferWall implements Lifecycle.Listener, NetworkMonitor.Listener {

    /**
     * Implemented by whatever shows the WebView: close asks it to dismiss, onUri receives page
     * links and browser actions, and onUrl receives app store URLs.
     */
    public interface Listener {
        void close();

        void onUri(Uri uri);
        void onUrl(String url);
    }

    public final Context context;
    public final OfferWallController controller;
    public final NetworkMonitor connectivity;
    public final ApiClient config;
    /**
     * Created once per instance and given to both the controller and every built URL, so they
     * share one id.
     */
    public final String sessionId;

    /**
     * The queued wall-open call; open and transferListenersTo cancel any earlier one before
     * dropping it.
     */
    public Call<Void> pendingRequest;
    /**
     * Copy-on-write, so the notify loops iterate over a snapshot and a callback may add or remove
     * listeners while being notified.
     */
    public List<OfferWallCallback> rewardListeners = new CopyOnWriteArrayList<>();

    public int backgroundColor;

    /**
     * Volatile because loadConfigAndShow writes it on Logger.executor while createWebView reads it
     * on the caller's thread.
     */
    public volatile String url;
    /**
     * The Listener of the open wall, or null when none is open; open starts a new session only
     * while this is null.
     */
    public Listener listener;
    // Offerwall state as reported to OfferWallCallback.onOfferWallStateChanged.
    public int state = 0;
    /**
     * Set before the moves to -2 from a lost connection in state 6 or a load error in state 5; the
     * -2 reached from states -1 to 5 in updateState leaves it unchanged, and nothing here clears
     * it.
     */
    public OfferWallError lastError;

    public OfferWall(@NonNull Context context, @NonNull ApiClient config) {
        this.context = context.getApplicationContext();
        this.config = config;
        connectivity = NetworkMonitor.getInstance(context);
        sessionId = generateSessionId();
        // The controller's reward callback fans each amount out to every OfferWallCallback through
        // notifyReward.
        controller = new OfferWallController(config, sessionId,
            reward -> OfferWall.this.notifyReward(reward));
    }

    public static OfferWallError createNoConnectionError() {
        return OfferWallError.fromMessage("No internet connectivity");
    }

    /**
     * Draws 10 characters from the 36-character alphabet with SecureRandom, giving 36^10, about
     * 3.7 × 10^15, possible ids, for example "K3Z9A0QXM7".
     */
    public static String generateSessionId() {
        final char[] choicesAlphabet =
            new char[]{
                'A', 'B', 'C', 'D', 'E', 'F', '0', '1', '2',
                'G', 'H', 'I', 'J', 'K', 'L', '3', '4', '5',
                'M', 'N', 'O', 'P', 'Q', 'R', '6', '7', '8',
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '9'};
        final StringBuilder sb = new StringBuilder();

        final Random rand = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            sb.append(choicesAlphabet[rand.nextInt(choicesAlphabet.length)]);
        }
        return sb.toString();
    }

    private void refreshCachedConfig() {
        url = config.buildUrl(sessionId);
    }

    /**
     * Runs on Logger.executor; with the wall enabled it builds url and lets updateState(true) move
     * to 6 or -2 by connectivity. As the earlier setState(1) is only posted, state may still read
     * 0 here, which updateState treats like 1.
     */
    private void loadConfigAndShow() {
        final SdkSettings settings = SdkSettings.get(context);
        if (settings.offerWallEnabled) {
            refreshCachedConfig();
            updateState(true);
        }
        else {
            setStateOnMainThread(-1);
        }
    }

    @Override
    public void onConnected() {
        // Only while state still holds its initial 0 does a connection start loading; later calls
        // just re-check connectivity.
        if (this.state == 0) {
            setStateOnMainThread(1);
            Logger.executor.submit(this::loadConfigAndShow);
        }
        else {
            updateState(false);
        }
        // Registers once for later connectivity callbacks, also when the monitor itself calls
        // this; onResume removes the registration.
        if (!NetworkMonitor.getListeners(connectivity).contains(this)) connectivity.addListener(this);
    }

    @Override
    public void onDisconnected() {
        // Like onConnectivityChanged, this only affects states -2 and 6, since updateState(false)
        // leaves states -1 to 5 alone.
        updateState(false);
    }

    @Override
    public void onConnectivityChanged() {
        updateState(false);
    }

    @Override
    public void onResume() {
        connectivity.removeListener(this);
    }

    @Nullable
    public OfferWallError getError() {
        return lastError;
    }

    public int getState() {
        return state;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Each call builds a fresh WebView with the current background color, JavaScript on, and both
     * clients bound to this instance, so setBackgroundColor only affects WebViews created
     * afterwards.
     */
    private WebView createWebView() {
        final WebView webView = new WebView(context);
        webView.setBackgroundColor(backgroundColor);
        final WebSettings settings = webView.getSettings();
        //noinspection SetJavaScriptEnabled
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new OfferWallChromeClient(this));
        webView.setWebViewClient(new OfferWallWebViewClient(this));
        webView.loadUrl(url);
        return webView;
    }

    /**
     * A listener other than the current one is ignored, so a stale screen closing late cannot end
     * a newer session; updateState(true) then moves state 5 on to 6 or -2.
     */
    public void onListenerClosed(Listener listener) {
        if (this.listener == listener) {
            this.listener = null;
            controller.onClosed();
            notifyClosed();
            updateState(true);
        }
    }
    public void addRewardListener(OfferWallCallback listener) {
        rewardListeners.add(listener);
    }
    public void setPaused(boolean pause) {
        controller.setPaused(pause);
    }

    /**
     * Opens the offerwall for the given listener and returns the WebView showing it.
     */
    public WebView open(Listener listener) {
        // Calling open again while a listener is set only swaps the listener and builds another
        // WebView, without a second wall-open request.
        if (this.listener == null) {
            controller.onOpened();
            if (pendingRequest != null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }
            pendingRequest = config.getApi().postWallOpen();
            pendingRequest.enqueue(new SessionCallback(this));
        }
        this.listener = listener;
        return createWebView();
    }

    private boolean handleUri(String uriStr) {
        final Uri uri = Uri.parse(uriStr);
        final Listener listener = this.listener;
        boolean handled = true;
        // An "seldara" URI always reports handled, even with no host or no listener. Any host other
        // than "close" carries an encoded action.
        if ("seldara".equals(uri.getScheme())) {
            final String host = uri.getHost();
            if (host != null) {
                switch (host) {
                    case "close":
                        if (listener != null) {
                            listener.close();
                            // The local copy is passed, so the identity check in onListenerClosed
                            // matches even if the field has changed.
                            onListenerClosed(listener);
                        }
                        break;
                    default:
                        handleRedirect(host);
                }
            }
        }
        else {
            handled = listener != null;
            if (handled) {
                listener.onUri(uri);
            }
        }
        return handled;
    }

    /**
     * The host is percent-decoded, Base64-decoded to UTF-8 JSON and read through
     * OfferWallJsonAdapter. A parse failure is logged and leaves redirect null, and any action is
     * dropped while no listener is open.
     */
    private void handleRedirect(String host) {
        final String path = Uri.decode(host);
        final String json = ByteString.decodeBase64(path).utf8();
        OfferWallAction redirect = null;
        try {
            final Moshi.Builder builder = new Moshi.Builder();
            builder.add(new OfferWallJsonAdapter());
            final Moshi moshi = builder.build();
            redirect = moshi.adapter(OfferWallAction.class).fromJson(json);
        }
        catch (IOException | RuntimeException e) {
            Logger.error("Unable to parse " + path, e);
        }
        if (redirect != null && listener != null) {
            if (redirect instanceof OfferWallAction.BrowserAction) {
                final OfferWallAction.BrowserAction action = (OfferWallAction.BrowserAction) redirect;
                // Browser and app store actions take the user out of the wall, so the controller
                // is told before the listener opens the target.
                controller.onLeaveOfferWall();
                //noinspection ConstantConditions
                listener.onUri(Uri.parse(action.url));
            }
            else if (redirect instanceof OfferWallAction.AppStoreAction) {
                final OfferWallAction.AppStoreAction action = (OfferWallAction.AppStoreAction) redirect;
                controller.onLeaveOfferWall();
                //noinspection ConstantConditions
                listener.onUrl(action.storeUrl);
                //noinspection ConstantConditions
                config.sendRequest(action.trackingUrl);
            }
            else if (redirect instanceof OfferWallAction.RewardAction) {
                final OfferWallAction.RewardAction action = (OfferWallAction.RewardAction) redirect;
                // Rewards stay inside the wall; only the controller receives the action.
                controller.onReward(action);
            }
            else {
                Logger.warn("Unknown SeldaRa redirect");
            }
        }
    }

    /**
     * Moves every callback to other and empties this list, so later notifications from this
     * instance reach nobody. A callback already registered on other is added a second time.
     */
    public void transferListenersTo(OfferWall other) {
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<OfferWallCallback> itListener = rewardListeners.iterator(); itListener.hasNext(); ) {
            other.addRewardListener(itListener.next());
        }
        rewardListeners.clear();
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    public boolean removeRewardListener(OfferWallCallback listener) {
        return rewardListeners.remove(listener);
    }

    /**
     * setState is called only from here, so every state write and onOfferWallStateChanged call
     * goes through FileUtils.runOnMainThread.
     */
    private void setStateOnMainThread(int state) {
        FileUtils.runOnMainThread(() -> this.setState(state));
    }
    private void setState(int state) {
        this.state = state;
        notifyStateChanged(state);
    }
    /**
     * From -2, a connection moves to 6; in 6, a lost connection stores a no-connection error and
     * moves to -2; states -1 to 5 move to 6 or -2 only when isAttemptingToConnect is true. Any
     * other value does nothing, so state 5 with a lost connection and false stays 5.
     */
    private void updateState(boolean isAttemptingToConnect) {
        final boolean isConnected = connectivity.isConnected();
        switch (state) {
            case -2:
                if (isConnected) {
                    setStateOnMainThread(6);
                }
                break;
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (isAttemptingToConnect) {
                    setStateOnMainThread(isConnected ? 6 : -2);
                }
                break;
            case 6:
                if (!isConnected) {
                    lastError = createNoConnectionError();
                    setStateOnMainThread(-2);
                }
                break;
        }
    }

    /**
     * The status is ignored: any HTTP response, even an error code, moves to 5 while a listener is
     * open.
     */
    private void onSessionEvent(int status) {
        if (listener != null) {
            setStateOnMainThread(5);
        }
    }

    /**
     * The error is recorded only in state 5, but an open listener is asked to close in every
     * state. Unlike the close URI, this does not call onListenerClosed itself.
     */
    private void onLoadError(String message) {
        if (state == 5) {
            lastError = OfferWallError.fromMessage(message);
            setStateOnMainThread(-2);
        }
        final Listener listener = this.listener;
        if (listener != null) {
            listener.close();
        }
    }

    private void notifyClosed() {
        for (OfferWallCallback listener : rewardListeners) {
            listener.onOfferWallClosed();
        }
    }

    private void notifyReward(int amount) {
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<OfferWallCallback> itListener = rewardListeners.iterator(); itListener.hasNext(); ) {
            itListener.next().onOfferWallReward(amount);
        }
    }

    private void notifyStateChanged(int status) {
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<OfferWallCallback> itListener = rewardListeners.iterator(); itListener.hasNext(); ) {
            itListener.next().onOfferWallStateChanged(status);
        }
    }

    /**
     * Picks the OfferWallAction subtype from the "action" entry
     * and converts the map into it.
     */
    public static final class OfferWallJsonAdapter {
        @FromJson
        public OfferWallAction fromJson(Map<String, String> params) throws IOException {
            Moshi.Builder builder = new Moshi.Builder();
            final Moshi moshi = builder.build();
            final String action = params.get("action");
            Class<? extends OfferWallAction> type;
            if (action != null) {
                switch (action) {
                    case "browser":
                        type = OfferWallAction.BrowserAction.class;
                        break;
                    case "appstore":
                        type = OfferWallAction.AppStoreAction.class;
                        break;
                    case "reward":
                        type = OfferWallAction.RewardAction.class;
                        break;
                    default:
                        return null;
                }
                return moshi
                    .adapter(type)
                    .fromJson(moshi.adapter(Map.class).toJson(params));
            }
            return null;
        }

        @ToJson
        public String toJson(OfferWallAction action) {
            throw new JsonDataException("Converting OfferWall to json is not supported");
        }
    }

    /**
     * Sends each URL the page navigates to through handleUri, and a load error to onLoadError.
     */
    public static final class OfferWallWebViewClient extends WebViewClient {
        private final OfferWall offerWall;

        public OfferWallWebViewClient(OfferWall offerWall) {
            this.offerWall = offerWall;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page starts passes through handleUri.
            return offerWall.handleUri(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            offerWall.onLoadError(description);
        }
    }

    /**
     * Keeps no reference and overrides nothing, so it behaves as a default WebChromeClient.
     */
    public static final class OfferWallChromeClient extends WebChromeClient {
        public OfferWallChromeClient(OfferWall offerWall) {
        }
    }

    /**
     * The wall-open request's callback: a response reports its code, a failure its message.
     */
    public static final class SessionCallback implements Callback<Void> {
        private final OfferWall offerWall;

        public SessionCallback(OfferWall offerWall) {
            this.offerWall = offerWall;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            offerWall.onSessionEvent(response.code());
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            offerWall.onLoadError(t.getMessage());
        }
    }
}
