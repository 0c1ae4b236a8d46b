/*
 * Holds the Moshi-decoded server envelope: a status string and a typed data payload.
 */
package com.seldara.android.internal.net;

import com.squareup.moshi.Json;

public final class ApiResponse<T> {

    @Json(name = "status") public final String status = null;
    @Json(name = "data") public final T data = null;
}
