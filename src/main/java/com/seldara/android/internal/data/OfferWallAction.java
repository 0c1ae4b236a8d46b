package com.seldara.android.internal.data;

/**
 * An action the offer wall page sends; filled by Moshi from the payload's keys.
 */
public abstract class OfferWallAction {

    public static final class BrowserAction extends OfferWallAction {
        public String url;
    }

    public static final class AppStoreAction extends OfferWallAction {
        public String storeUrl;
        public String trackingUrl;
    }

    public static final class RewardAction extends OfferWallAction {
        public int amount;
    }
}
