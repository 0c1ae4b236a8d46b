package app.offerwall;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The offer-wall SDK's helper: application context, shared HTTP client, query strings and logging.
 */
public final class SdkHelper {
    public static final String TAG = "AdGateMedia";

    public static Context context;

    /**
     * Built on first use by getClient(); a test may set it to a client routed to a local server.
     */
    public static OkHttpClient client;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * The extra parameters as "?k=v&...", URL-encoded; empty for null or no entries.
     */
    public static String toQueryString(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return query.toString();
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
