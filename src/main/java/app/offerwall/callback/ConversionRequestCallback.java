/*
 * Receives the asynchronous conversions response on OkHttp's thread, parses it, and posts the
 * outcome through the Handler so the listener runs on that Handler's thread. A network failure or
 * any exception while parsing calls onError with the exception's message; otherwise onSuccess gets
 * the parsed conversions.
 */
package app.offerwall.callback;

import android.os.Handler;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.offerwall.SdkHelper;
import app.offerwall.model.Conversion;

public final class ConversionRequestCallback implements Callback {
    public final Handler handler;
    public final ConversionListener listener;
    public final long startTime;

    public ConversionRequestCallback(Handler handler, ConversionListener listener, long startTime) {
        this.handler = handler;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // getMessage can be null, in which case the listener receives null.
        final String message = e.getMessage();
        SdkHelper.logError(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(message);
            }
        });

        long endTime = System.currentTimeMillis();
        SdkHelper.logDebug("Request finished in " + (endTime - startTime) + " ms");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        long endTime = System.currentTimeMillis();
        SdkHelper.logDebug("Request finished in " + (endTime - startTime) + " ms");

        // The status code is only logged; any response whose body parses is treated as success.
        int responseCode = response.code();
        // string() reads the whole body into memory and can be called only once per response.
        final String body = response.body().string();

        SdkHelper.logDebug("Response code: " + responseCode);
        SdkHelper.logDebug("Response body: " + body);

        try {

            JSONObject jsonObject = new JSONObject(body);

            // Expects {"data":{"conversions":[...]}}; a missing key throws JSONException, which
            // the catch turns into onError.
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray conversionsArray = jsonObject.getJSONArray("conversions");

            Gson gson = new Gson();
            // Gson maps each array element to a Conversion through its points field.
            Conversion[] conversions = gson.fromJson(conversionsArray.toString(), Conversion[].class);

            if (conversions == null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(new ArrayList<Conversion>());
                    }
                });
            else {
                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove items.
                final List<Conversion> list = Arrays.asList(conversions);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(list);
                    }
                });
            }
        } catch (Exception e) {
            final String message = e.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
            SdkHelper.logError("Incorrect response from server");
            SdkHelper.logError(e.getMessage());
        }

    }

}
