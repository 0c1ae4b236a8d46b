package com.tappx.core;

import android.content.Context;
import android.view.View;

/**
 * One ad of one format; a Provider makes them for the data it can handle.
 */
public interface AdUnit {
    void load(Context context, Listener listener, AdData adData);
    AdData getAdData();
    void destroy();

    interface Provider {
        boolean canHandle(AdData adData);
        AdUnit create();
    }

    interface Listener {
        void onLoaded(View view);
        void onLoadFailed(AdError error);
        void onImpression();
        void onClicked();
        void onExpanded();
        void onCollapsed();
    }
}
