package c2.b.e.v;

// Tag type taken by b.b_2's constructor.
public class b$a {
}
