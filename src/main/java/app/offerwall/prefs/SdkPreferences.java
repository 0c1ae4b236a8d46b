/*
 * Wraps one private SharedPreferences file and a single shared editor, reached through a lazily
 * created singleton. It stores one boolean flag under a fixed key, which the getter reads back
 * with false as the default.
 */
package app.offerwall.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A class responsible for preferences.
 */
public class SdkPreferences {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static SdkPreferences instance;

    public SdkPreferences(Context context) {
        preferences = context.getSharedPreferences(
                "adgatemedia_sdk_preferences",
                Context.MODE_PRIVATE
        );
        editor = preferences.edit();
    }

    /**
     * The first caller's Context opens the file; contexts passed later are ignored.
     */
    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    /**
     * apply writes in the background; returning this allows chained calls.
     */
    public SdkPreferences setShouldCallOnVideoWatchedAndClosed(boolean value) {
        editor.putBoolean("should call onVideoWatchedAndClosed", value);
        editor.apply();
        return this;
    }

    public boolean getShouldCallOnVideoWatchedAndClosed () {
        return preferences.getBoolean("should call onVideoWatchedAndClosed", false);
    }
}
