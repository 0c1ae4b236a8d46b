package c2.b.e.v;

public abstract class b {

    public static final b a_4 = new b_2(null);

    public abstract a a();

    public static final class b_2 extends b {

        public b_2(b$a tag) {}

        @Override
        public a a() {
            // Always hands back the shared a.a instance.
            return a.a;
        }
    }
}
