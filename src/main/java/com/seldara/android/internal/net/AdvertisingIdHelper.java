/*
 * Supplies two device identifiers. getAdvertisingIdValue returns a random UUID kept in private
 * preferences. The Play services advertising info is read by reflection, so the client class need
 * not be present, and is obtained through a LazyValue whose factory is AdvertisingIdProvider.
 * fetchAdvertisingId and isTrackingEnabled both read that info; when the class is missing or a
 * reflective call fails, the ID is null and tracking counts as disabled.
 */
package com.seldara.android.internal.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.LazyValue;
import com.seldara.android.internal.Logger;

import java.lang.reflect.Method;
import java.util.UUID;

public final class AdvertisingIdHelper {

    public AdvertisingIdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Context getContext(AdvertisingIdHelper helper) {
        return helper.context;
    }

    /**
     * Synchronized so two concurrent first calls cannot each generate and store a different UUID.
     */
    public synchronized String getAdvertisingIdValue() {
        if (advertisingId == null) {
            // The ID lasts across launches until the app data is cleared.
            SharedPreferences pref = context.getSharedPreferences("com.seldara.android.preferences", Context.MODE_PRIVATE);
            String adId = pref.getString("advertising_id", null);
            if (adId == null) {
                adId = UUID.randomUUID().toString();
                // apply writes to disk asynchronously; later calls in this process are served from
                // the field.
                pref.edit().putString("advertising_id", adId).apply();
            }
            advertisingId = adId;
        }
        return advertisingId;
    }

    public String fetchAdvertisingId() {
        return advertisingIdCache.get(context).getId();
    }

    public boolean isTrackingEnabled() {
        // Inverts the limit flag, so info that is missing or unreadable, reported as limited,
        // gives false here.
        return !advertisingIdCache.get(context).isLimitAdTrackingEnabled();
    }

    public String advertisingId;
    public final Context context;
    public final LazyValue<GmsAdvertisingId.AdInfo, Context> advertisingIdCache = new LazyValue<>(new AdvertisingIdProvider(this));

    public static final class GmsAdvertisingId {

        /**
         * Calls the static getAdvertisingIdInfo with a null receiver; any failure, including an
         * exception thrown inside the call, is logged and yields an AdInfo wrapping null.
         */
        public static AdvertisingIdHelper.GmsAdvertisingId.AdInfo fetchInfo(Context context) {
            Class advertisingIdClientClass = advertisingClientClass;
            Object info = null;
            if (advertisingIdClientClass != null) {
                try {
                    info = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                } catch (Exception exception) {
                    Logger.error("Could not getAdvertisingIdInfo", exception);
                }
            }

            return new AdInfo(info, null);
        }

        /**
         * Does nothing when the client class is absent; reflective failures are logged and
         * ignored.
         */
        public static void setSkipGmsVersionCheck(boolean skip) {
            Class advertisingIdClientClass = advertisingClientClass;
            if (advertisingIdClientClass != null) {
                try {
                    advertisingIdClientClass.getMethod("setShouldSkipGmsCoreVersionCheck", boolean.class).invoke(null, skip);
                } catch (Exception exception) {
                    Logger.error("Could not setShouldSkipGmsCoreVersionCheck", exception);
                }
            }
        }

        public static final class AdInfo  {
            public AdInfo(Object info) {
                this.info = info;
                Class<?> clz = info != null ? info.getClass() : null;
                Method isLimitAdTracking = null;
                Method id = null;

                try {
                    // Lookups run in order: if the first throws, both methods stay null; if only
                    // getId is missing, the limit method is kept and the ID reads as null.
                    isLimitAdTracking = clz != null ? clz.getMethod("isLimitAdTrackingEnabled") : null;
                    id = clz != null ? clz.getMethod("getId") : null;
                } catch (NoSuchMethodException ignored) {}
                isLimitAdTrackingMethod = isLimitAdTracking;
                idMethod = id;
            }

            public AdInfo(Object info, AdvertisingIdProvider provider) {
                this(info);
            }

            public String getId() {
                if (info != null && idMethod != null) {
                    try {
                        // Any invocation failure falls through to the null return.
                        return (String) idMethod.invoke(info);
                    } catch (Exception ignored) {}
                }
                return null;
            }

            // Treated as limited when the info or the method is unavailable.
            public boolean isLimitAdTrackingEnabled() {
                if (info != null && isLimitAdTrackingMethod != null) {
                    try {
                        return (boolean) isLimitAdTrackingMethod.invoke(info);
                    } catch (Exception ignored) {}
                }
                return true;
            }

            public final Object info;
            public final Method idMethod;
            public final Method isLimitAdTrackingMethod;
        }

        /**
         * Null when the class is not on the classpath; resolved once, when this class is
         * initialized.
         */
        public static final Class advertisingClientClass;

        static {
            Class clz = null;
            try {
                clz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            } catch (ClassNotFoundException ignored) {}
            advertisingClientClass = clz;
        }
    }
}
