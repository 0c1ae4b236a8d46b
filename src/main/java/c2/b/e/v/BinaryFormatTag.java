package c2.b.e.v;

// Tag type taken by NoopBinaryFormat's constructor.
public class BinaryFormatTag {
}
