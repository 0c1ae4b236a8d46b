package com.tappx.core;

public abstract class AbstractPresenter implements AdPresenterContract {

    /**
     * The subclass shows the loaded ad itself; nothing is left to report.
     */
    protected void onLoadSuccess() {
    }

    protected void onLoadFailure() {
        notifyError(AdError.NO_FILL);
    }

    public abstract void notifyError(AdError error);
}
