package app.offerwall.callback;

/**
 * Also called when onPageFinished fires on devices older than KitKat, whatever the page contains.
 */
public interface OfferWallLoadedListener {
    /**
     * Called if the offer wall is already loaded, and available now for displaying.
     */
    void onOfferWallLoadSuccess();
}
