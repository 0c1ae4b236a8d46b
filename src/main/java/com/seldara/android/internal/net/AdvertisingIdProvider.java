/*
 * Serves as the factory LazyValue calls to produce the advertising info: it first tells the Play
 * services client to skip its version check, then fetches the info reflectively with the helper's
 * application context.
 */
package com.seldara.android.internal.net;

import android.content.Context;

import com.seldara.android.internal.LazyValue;
import com.seldara.android.internal.net.AdvertisingIdHelper.GmsAdvertisingId;

public class AdvertisingIdProvider implements LazyValue.Factory<GmsAdvertisingId.AdInfo, Context> {
    public final AdvertisingIdHelper helper;

    public AdvertisingIdProvider(AdvertisingIdHelper helper) {
        this.helper = helper;
    }

    // The passed context is ignored; the helper's application context is used.
    @Override
    public AdvertisingIdHelper.GmsAdvertisingId.AdInfo create(Context context) {
        GmsAdvertisingId.setSkipGmsVersionCheck(true);
        return GmsAdvertisingId.fetchInfo(AdvertisingIdHelper.getContext(helper));
    }
}
