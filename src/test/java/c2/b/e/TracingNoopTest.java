/*
 * Checks the no-op tracing parts. The no-op propagation component returns the shared no-op binary
 * format, which turns any bytes into SpanContext.INVALID and writes an empty array. A no-op export
 * component can be built from null, and the context span key has a fixed toString.
 */
package c2.b.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import io.opencensus.trace.SpanContext;

import org.junit.Test;

public class TracingNoopTest {

    @Test
    public void noopPartsParseSerialiseAndShare() throws Exception {
        c2.b.e.v.BinaryFormat format = c2.b.e.v.PropagationComponent.NOOP_PROPAGATION_COMPONENT.getBinaryFormat();
        assertSame(c2.b.e.v.BinaryFormat.NOOP_BINARY_FORMAT, format);
        assertSame(SpanContext.INVALID, format.fromByteArray(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[0], format.toByteArray(SpanContext.INVALID));
        new c2.b.e.u.ExportComponent.NoopExportComponent(null);
        assertEquals("opencensus-trace-span-key", c2.b.e.w.ContextUtils.CONTEXT_SPAN_KEY.toString());
    }
}
