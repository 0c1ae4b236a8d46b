/*
 * Follows one offer wall session and turns its rewards into listener calls. onOpened and
 * onLeaveOfferWall each set a flag, and the next setPaused(false) with both set asks the API
 * whether an offer was completed. Any returned reward goes through onReward. onClosed clears both
 * flags, so a resume after closing sends nothing.
 */
package com.seldara.android.internal.offerwall;

import com.seldara.android.internal.data.OfferWallAction;
import com.seldara.android.internal.net.ApiClient;
import com.seldara.android.internal.net.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tracks one wall session: hands on rewards, and asks for a completed offer when the user comes
 * back from a browser or store the wall sent them to.
 */
public final class OfferWallController {

    public interface RewardListener {
        void onReward(int amount);
    }

    /**
     * Used only for getApi when checking completion.
     */
    private final ApiClient config;
    private final String sessionId;
    private final RewardListener listener;
    private boolean opened;
    /**
     * Set when the wall sends the user away; the first resume after that consumes it.
     */
    private boolean leftOfferWall;

    public OfferWallController(ApiClient config, String sessionId, RewardListener listener) {
        this.config = config;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    public void onOpened() {
        opened = true;
    }

    public void onClosed() {
        opened = false;
        leftOfferWall = false;
    }

    public void onLeaveOfferWall() {
        leftOfferWall = true;
    }

    public void onReward(OfferWallAction.RewardAction action) {
        listener.onReward(action.amount);
    }

    public void setPaused(boolean paused) {
        if (paused || !opened || !leftOfferWall) {
            return;
        }
        // Cleared before the request so that further resumes don't send it again; a failed call
        // leaves it cleared until the next leave.
        leftOfferWall = false;
        config.getApi().checkOfferCompletion(sessionId).enqueue(new Callback<ApiResponse<OfferWallAction.RewardAction>>() {
            @Override
            public void onResponse(Call<ApiResponse<OfferWallAction.RewardAction>> call,
                                   Response<ApiResponse<OfferWallAction.RewardAction>> response) {
                ApiResponse<OfferWallAction.RewardAction> body = response.body();
                if (body != null && body.data != null) {
                    onReward(body.data);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OfferWallAction.RewardAction>> call, Throwable t) {
            }
        });
    }
}
