package com.seldara.android.internal;

/**
 * Holds the one instance per process that its factory makes on first use.
 */
public final class InstanceHolder<T, A> extends LazyValue<T, A> {

    public InstanceHolder(Factory<T, A> factory) {
        super(factory);
    }
}
