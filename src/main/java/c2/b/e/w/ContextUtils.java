package c2.b.e.w;

import io.grpc.Context;
import io.opencensus.trace.Span;

public final class ContextUtils {

    /**
     * Built from the name "opencensus-trace-span-key" and typed to Span.
     */
    @Deprecated
    public static final Context.Key<Span> CONTEXT_SPAN_KEY = Context.key("opencensus-trace-span-key");
}
