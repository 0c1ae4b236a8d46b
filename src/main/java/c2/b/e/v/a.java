package c2.b.e.v;

import io.opencensus.internal.Utils;
import io.opencensus.trace.SpanContext;

public abstract class a {

    /**
     * Shared instance, also returned by v.b.b_2.a().
     */
    public static final b a = new b(null);

    public abstract SpanContext a(byte[] bytes) throws c;

    public abstract byte[] a(SpanContext spanContext);

    public static final class b extends a {

        public b(a$a tag) {}

        @Override
        public SpanContext a(byte[] bytes) {
            Utils.checkNotNull(bytes, "bytes");
            // Any input, even an empty array, gives SpanContext.INVALID.
            return SpanContext.INVALID;
        }

        @Override
        public byte[] a(SpanContext spanContext) {
            Utils.checkNotNull(spanContext, "spanContext");
            // Always gives a new zero-length array.
            return new byte[0];
        }
    }
}
