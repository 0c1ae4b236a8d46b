/*
 * Loads ads through the first provider whose canHandle accepts the ad data, and keeps two slots:
 * the ad still loading (currentAd, currentTracker) and the ad on screen (pendingAd,
 * pendingTracker). Each load gets its own AdTracker, which receives that ad's callbacks and drops
 * them unless it still holds the matching slot, so events from cancelled or replaced ads are
 * ignored. A successful load destroys the ad shown before, detaches its view, and moves the new ad
 * from the loading slot to the shown slot before reporting it to the listener.
 */
package com.tappx.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdPresenter extends AbstractPresenter implements AdPresenterContract {
    public AdUnit currentAd;
    public final List<AdUnit.Provider> providers;

    public AdPresenterContract.Listener listener;
    public AdTracker currentTracker;
    public AdUnit pendingAd;
    public AdTracker pendingTracker;

    private AdTracker createTracker(AdUnit ad) {
        return new AdTracker(ad);
    }
    /**
     * Only a ViewGroup parent can remove a child; a view with no parent, or with another kind of
     * ViewParent, is left where it is.
     */
    private void removeFromParent(View view) {
        ViewGroup parent;
        ViewParent parentView = view.getParent();
        if (parentView instanceof ViewGroup) {
            parent = (ViewGroup) parentView;
        } else {
            parent = null;
        }
        if (parent != null) {
            parent.removeView(view);
        }
    }
    
    public final class AdTracker implements AdUnit.Listener {
        public final AdUnit ad;
        /**
         * Held weakly so the presenter does not keep the ad view alive; it is set only in
         * onLoaded, so it stays null for an ad that never loaded.
         */
        public WeakReference<View> viewRef;

        public AdData getAdData() {
            return ad.getAdData();
        }
        /**
         * Staleness for shown-ad events: a tracker goes stale once another ad finishes loading or
         * destroyShownAd runs, while load callbacks compare against currentTracker instead.
         */
        public final boolean isStale() {
            return this != pendingTracker;
        }

        AdTracker(AdUnit ad) {
            this.ad = ad;
        }
        
        @Override
        public void onLoaded(View view) {
            boolean isStale = this != currentTracker;
            if (isStale) {
                return;
            }
            AdPresenter.this.onLoadSuccess();
            // The loading slot is cleared and destroyShownAd runs before pendingTracker is
            // reassigned, because destroyShownAd destroys whatever pendingAd holds; reversing the
            // order would destroy the ad that has just loaded.
            currentTracker = null;
            currentAd = null;
            AdPresenter.this.destroyShownAd();
            viewRef = new WeakReference<View>(view);
            pendingTracker = this;
            pendingAd = ad;
            // The listener is called here without a null check, so it must be set before any load
            // completes.
            listener.onAdLoaded(getAdData(), view);
        }
        @Override
        public void onLoadFailed(AdError error) {
            boolean isStale = this != currentTracker;
            if (isStale) {
                return;
            }
            AdPresenter.this.onLoadFailure();
        }
        @Override
        public void onImpression() {
            isStale();
        }
        @Override
        public void onClicked() {
            boolean isFresh = !isStale();
            if (isFresh) {
                listener.onAdClicked(getAdData());
            }
        }
        @Override
        public void onExpanded() {
            boolean isFresh = !isStale();
            if (isFresh) {
                listener.onAdExpanded(getAdData());
            }
        }
        @Override
        public void onCollapsed() {
            boolean isFresh = !isStale();
            if (isFresh) {
                listener.onAdCollapsed(getAdData());
            }
        }
    }

    // PUBLIC
    @Override
    public void destroyShownAd() {
        if (pendingAd != null) {
            WeakReference<View> viewRef;
            // pendingTracker is non-null whenever pendingAd is, because onLoaded sets both
            // together and this method clears both together.
            viewRef = pendingTracker.viewRef;
            
            View pendingView = null;
            if (viewRef != null) {
                pendingView = viewRef.get();
            }
            if (pendingView != null) {
                removeFromParent(pendingView);
            }
            pendingAd.destroy();
            pendingAd = null;
            pendingTracker = null;
        }
    }
    
    @Override
    public void notifyError(AdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }
    @Override
    public void setListener(AdPresenterContract.Listener listener) {
        this.listener = listener;
    }
    @Override
    public boolean loadAd(Context context, AdData adData) {
        // Providers are tried in list order; when none accepts the data, false is returned and any
        // ad already loading keeps going.
        for (AdUnit.Provider provider : providers) {
            if (!provider.canHandle(adData)) {
                continue;
            }
            // An ad still loading from an earlier call is released before it is replaced.
            cancelLoading();
            currentAd = provider.create();
            currentTracker = createTracker(currentAd);
            currentAd.load(context, currentTracker, adData);
            return true;
        }
        return false;
    }
    @Override
    public void cancelLoading() {
        // Nulling currentTracker makes any later load callback from the cancelled ad fail the
        // staleness check in AdTracker.
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
            currentTracker = null;
        }
    }

    public AdPresenter(List<AdUnit.Provider> providers) {
        this.providers = providers;
    }
}
