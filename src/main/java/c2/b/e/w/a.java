package c2.b.e.w;

import c2.a.r;
import c2.b.e.j;

public final class a {

    /**
     * Built from the name "opencensus-trace-span-key" and typed to j.
     */
    @Deprecated
    public static final r.e<j> a = r.b("opencensus-trace-span-key");
}
