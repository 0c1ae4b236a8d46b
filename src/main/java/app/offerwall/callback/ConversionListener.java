package app.offerwall.callback;

import java.util.List;

import app.offerwall.model.Conversion;

/**
 * Interface to receive callbacks from the fetchConversions method.
 */
public interface ConversionListener {

    /**
     * Called after a successful request for list conversions
     *
     * @param conversions Fetched conversions.
     */
    void onSuccess(List<Conversion> conversions);

    /**
     * Called if request failed.
     *
     * @param errorMessage Error message.
     */
    void onError(String errorMessage);
}
