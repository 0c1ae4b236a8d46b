/*
 * Converts span contexts to and from bytes without doing any work: NoopBinaryFormat rejects null
 * arguments, and otherwise turns every context into an empty array and every byte array into an
 * invalid context.
 */
package c2.b.e.v;

import io.opencensus.internal.Utils;
import io.opencensus.trace.SpanContext;

public abstract class BinaryFormat {

    /**
     * Shared instance, also returned by NoopPropagationComponent.getBinaryFormat().
     */
    public static final NoopBinaryFormat NOOP_BINARY_FORMAT = new NoopBinaryFormat(null);

    public abstract SpanContext fromByteArray(byte[] bytes) throws SpanContextParseException;

    public abstract byte[] toByteArray(SpanContext spanContext);

    public static final class NoopBinaryFormat extends BinaryFormat {

        /**
         * The tag is ignored; NOOP_BINARY_FORMAT passes null.
         */
        public NoopBinaryFormat(BinaryFormatTag tag) {}

        @Override
        public SpanContext fromByteArray(byte[] bytes) {
            // A null array throws here instead of yielding INVALID.
            Utils.checkNotNull(bytes, "bytes");
            // Any input, even an empty array, gives SpanContext.INVALID.
            return SpanContext.INVALID;
        }

        @Override
        public byte[] toByteArray(SpanContext spanContext) {
            Utils.checkNotNull(spanContext, "spanContext");
            // A new empty array on each call, so no caller shares one.
            return new byte[0];
        }
    }
}
