/*
 * Declares the ad server endpoints as Retrofit calls. Session, cache and status check decode an
 * ApiResponse envelope, while the play, complete, click and wall-open calls return no body; every
 * call, including those named post, is an HTTP GET. The last two take a full URL in place of a
 * relative path.
 */
package com.seldara.android.internal.net;

import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.data.OfferWallAction;
import com.seldara.android.internal.data.Session;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Implemented at runtime by ApiClient.getApi, with baseUrl as the base.
 */
public interface AdApi {

    @GET("session")
    Call<ApiResponse<Session>> getSession();

    @GET("cache")
    Call<ApiResponse<List<AdRequest>>> getCache(@Query("standard") boolean standard, @Query("rewarded") boolean rewarded);

    @GET("statuscheck")
    Call<ApiResponse<Boolean>> getStatusCheck(@Query("ids") String ids);

    @GET("wallopen")
    Call<Void> postWallOpen();

    @GET("videoplay")
    Call<Void> postVideoPlay(@Query("cid") long cid);

    @GET("videocomplete")
    Call<Void> postVideoComplete(@Query("cid") long cid);

    @GET("click")
    Call<Void> postClick(@Query("cid") long cid);

    @GET("checkforoffercompletion")
    Call<ApiResponse<OfferWallAction.RewardAction>> checkOfferCompletion(@Query("salt") String salt);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    /**
     * Streaming hands back the body without buffering it, so the caller must read and close it.
     */
    @GET
    @Streaming
    Call<ResponseBody> fetchDynamicUrl(@Url String template);
}
