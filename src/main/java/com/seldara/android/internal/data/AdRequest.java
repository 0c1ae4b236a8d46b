package com.seldara.android.internal.data;

import java.io.Serializable;

/**
 * One ad of the cache response (AdApi.getCache): the campaign and where its files are fetched.
 * Filled by Moshi from the keys of the same names.
 */
public final class AdRequest implements Serializable {

    public long id;
    /** Seconds before the player shows its exit button; negative never shows it. */
    public int exitDelay;
    public String videoUrl;
    public String endCardImageUrl;
    public String endCardVideoUrl;

    public boolean hasEndCardImage() {
        return endCardImageUrl != null && !endCardImageUrl.isEmpty();
    }

    public boolean hasEndCardVideo() {
        return endCardVideoUrl != null && !endCardVideoUrl.isEmpty();
    }
}
