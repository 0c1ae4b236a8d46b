package com.seldara.android.internal.data;

/**
 * The body of AdApi.getSession's response.
 */
public final class Session {
}
