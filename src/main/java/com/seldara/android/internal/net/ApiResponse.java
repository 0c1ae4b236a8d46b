package com.seldara.android.internal.net;

import s1.h.a.o;

public final class ApiResponse<T> {

    /**
     * Both start null and are filled from outside by the names "status" and "data".
     */
    @o(name = "status") public final String status = null;
    @o(name = "data") public final T data = null;
}
