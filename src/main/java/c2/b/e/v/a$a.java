package c2.b.e.v;

// Tag type taken by a.b's constructor.
public class a$a {
}
