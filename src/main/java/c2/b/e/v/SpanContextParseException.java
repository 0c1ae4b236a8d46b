package c2.b.e.v;

/**
 * Declared by BinaryFormat.fromByteArray, though NoopBinaryFormat never throws it.
 */
public final class SpanContextParseException extends Exception {
}
