package com.tappx.core;

public interface AdLauncher {
    /**
     * Registered with ListenerRegistry under the request id that travels with the ad activity's
     * intent.
     */
    interface Listener {
    }
}
