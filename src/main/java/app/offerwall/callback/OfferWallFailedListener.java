package app.offerwall.callback;

/**
 * Messages include "Offerwall is already shown", "No offers", "Loading error", "Timeout" and the
 * web view errors. It may be called more than once per load.
 */
public interface OfferWallFailedListener {
    /**
     * Called if the offer wall failed to load.
     */
    void onOfferWallLoadFailed(String message);
}
