package com.seldara.android.internal;

/**
 * Computes its value from the first argument passed to get and keeps it.
 */
public class LazyValue<V, A> {

    public interface Factory<V, A> {
        V create(A arg);
    }

    private final Factory<V, A> factory;
    private boolean computed;
    private V value;

    public LazyValue(Factory<V, A> factory) {
        this.factory = factory;
    }

    public synchronized V get(A arg) {
        if (!computed) {
            value = factory.create(arg);
            computed = true;
        }
        return value;
    }
}
