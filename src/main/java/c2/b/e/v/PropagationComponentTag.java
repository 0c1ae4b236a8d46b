package c2.b.e.v;

// Tag type taken by NoopPropagationComponent's constructor.
public class PropagationComponentTag {
}
