/*
 * An ad presenter loads an AdData in a context and can cancel the load or destroy the shown ad. It
 * reports loads, clicks, expand, collapse and errors to the Listener given to setListener.
 */
package com.tappx.core;

import android.content.Context;
import android.view.View;

public interface AdPresenterContract {
    void destroyShownAd();
    void setListener(Listener listener);
    boolean loadAd(Context context, AdData adData);
    void cancelLoading();

    interface Listener {
        void onAdLoaded(AdData adData, View view);
        void onAdClicked(AdData adData);
        void onAdExpanded(AdData adData);
        void onAdCollapsed(AdData adData);
        void onAdFailed(AdError error);
    }
}
