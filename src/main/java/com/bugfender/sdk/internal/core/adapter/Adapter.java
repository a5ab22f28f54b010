package com.bugfender.sdk.internal.core.adapter;

/**
 * Interface to adapt items of generic type I to generic type O and vice-versa.
 *
 * @param <I> Adapter input type.
 * @param <O> Adapter output type.
 */
public interface Adapter<I, O> {
    /**
     * Transforms an object of type O into an object of type I.
     */
    I from(O from);

    O to(I to);
}
