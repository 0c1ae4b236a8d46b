package com.seldara.android.internal.net;

import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.data.OfferWallAction;
import com.seldara.android.internal.data.Session;

import j2.h0;

import java.util.List;

import o2.b;
import o2.k0.d;
import o2.k0.p_2;
import o2.k0.s;
import o2.k0.t;

/**
 * Implemented at runtime by ApiClient.getApi, with appId as the base.
 */
public interface AdApi {

    @d("session")
    b<ApiResponse<Session>> getSession();

    @d("cache")
    b<ApiResponse<List<AdRequest>>> getCache(@p_2("standard") boolean standard, @p_2("rewarded") boolean rewarded);

    @d("statuscheck")
    b<ApiResponse<Boolean>> getStatusCheck(@p_2("ids") String ids);

    @d("wallopen")
    b<Void> postWallOpen();

    @d("videoplay")
    b<Void> postVideoPlay(@p_2("cid") long cid);

    @d("videocomplete")
    b<Void> postVideoComplete(@p_2("cid") long cid);

    @d("click")
    b<Void> postClick(@p_2("cid") long cid);

    @d("checkforoffercompletion")
    b<ApiResponse<OfferWallAction.RewardAction>> checkOfferCompletion(@p_2("salt") String salt);

    /**
     * The whole URL is given per call, so these two requests do not depend on the base.
     */
    @d
    b<h0> fetchUrl(@t String url);

    @d
    @s
    b<h0> fetchDynamicUrl(@t String template);
}
