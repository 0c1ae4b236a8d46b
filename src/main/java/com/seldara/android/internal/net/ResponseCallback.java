/*
 * Serves as the Retrofit callback for sendRequest: success and failure both return without acting,
 * and the ApiClient is only stored.
 */
package com.seldara.android.internal.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback<ResponseBody> {

    public final ApiClient config;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    }

    public ResponseCallback(ApiClient apiClient) {
        this.config = apiClient;
    }
}
