/*
 * Writes the ad unit id into an Intent under one fixed extra key; readers must use AD_UNIT_ID.
 */
package com.tappx.core;

import android.content.Intent;

public final class IntentExtras {
    public static final String AD_UNIT_ID = "aavc_ad_unit_id";

    public static void putAdUnitId(Intent intent, String adUnitId) {
        intent.putExtra(AD_UNIT_ID, adUnitId);
    }

    private IntentExtras() {
    }
}
