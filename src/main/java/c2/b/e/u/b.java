package c2.b.e.u;

/**
 * Constructing b_2 builds a c.b and then drops it.
 */
public abstract class b {

    public static final class b_2 extends b {

        public b_2(b$a tag) {
            new c.b(null);
        }
    }
}
