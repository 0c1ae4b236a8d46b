package c2.b.e.u;

// Tag type taken by NoopSampledSpanStore's constructor.
public class SampledSpanStoreTag {
}
