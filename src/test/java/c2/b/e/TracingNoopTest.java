package c2.b.e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import io.opencensus.trace.SpanContext;

import org.junit.Test;

public class TracingNoopTest {

    @Test
    public void noopPartsParseSerialiseAndShare() throws Exception {
        c2.b.e.v.a format = c2.b.e.v.b.a_4.a();
        assertSame(c2.b.e.v.a.a, format);
        assertSame(SpanContext.INVALID, format.a(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[0], format.a(SpanContext.INVALID));
        new c2.b.e.u.b.b_2(null);
        assertEquals("opencensus-trace-span-key", c2.b.e.w.a.a.toString());
    }
}
