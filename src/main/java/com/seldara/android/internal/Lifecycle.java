/*
 * Holder for the Listener callback interface; it can't be instantiated.
 */
package com.seldara.android.internal;

public final class Lifecycle {

    private Lifecycle() {
    }

    public interface Listener {

        void onConnectivityChanged();

        void onResume();
    }
}
