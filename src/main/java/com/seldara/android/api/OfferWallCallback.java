package com.seldara.android.api;

/**
 * What an app hears from the offer wall.
 */
public interface OfferWallCallback {

    void onOfferWallClosed();

    void onOfferWallReward(int amount);

    void onOfferWallStateChanged(int state);
}
