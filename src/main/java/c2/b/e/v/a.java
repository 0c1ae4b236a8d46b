package c2.b.e.v;

import c2.b.e.l;

import s1.i.a.r;

public abstract class a {

    /**
     * Shared instance, also returned by v.b.b_2.a().
     */
    public static final b a = new b(null);

    public abstract l a(byte[] bytes) throws c;

    public abstract byte[] a(l spanContext);

    public static final class b extends a {

        public b(a$a tag) {}

        @Override
        public l a(byte[] bytes) {
            r.a(bytes, "bytes");
            // Any input, even an empty array, gives l.e.
            return l.e;
        }

        @Override
        public byte[] a(l spanContext) {
            r.a(spanContext, "spanContext");
            // Always gives a new zero-length array.
            return new byte[0];
        }
    }
}
