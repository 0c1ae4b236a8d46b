package c2.b.e.v;

/**
 * Declared by a.a(byte[]), though a.b never throws it.
 */
public final class c extends Exception {
}
