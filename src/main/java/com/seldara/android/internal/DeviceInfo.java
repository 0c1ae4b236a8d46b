/*
 * get builds a new snapshot on each call. The constructor reads the package name, version code,
 * version name and display metrics once. The device name, timezone and carrier are read again on
 * every getter call. A failed package lookup is logged and leaves both version fields null.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/**
 * The app and device values sent with every API request, read from the platform.
 */
public final class DeviceInfo {

    public final Context context;
    public final String packageName;
    public final String packageRevision;
    public final String appVersion;
    public final int displayWidth;
    public final int displayHeight;
    public final float displayDensity;

    private DeviceInfo(Context context) {
        // Keeps the application context, so the snapshot holds no activity.
        this.context = context.getApplicationContext();
        packageName = context.getPackageName();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Could not read the package info", e);
        }
        // The version code as text, e.g. 42 becomes "42".
        packageRevision = info != null ? Integer.toString(info.versionCode) : null;
        appVersion = info != null ? info.versionName : null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        displayDensity = metrics.density;
    }

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }

    public String getDeviceName() {
        // Manufacturer and model joined by one space, e.g. "Acme" and "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getTimezone() {
        // The default zone's id, read at call time, so it follows a change of device timezone.
        return TimeZone.getDefault().getID();
    }

    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service.
        return manager != null ? manager.getNetworkOperatorName() : null;
    }
}
