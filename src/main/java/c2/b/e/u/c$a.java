package c2.b.e.u;

// Tag type taken by c.b's constructor.
public class c$a {
}
