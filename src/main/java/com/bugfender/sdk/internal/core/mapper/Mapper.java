package com.bugfender.sdk.internal.core.mapper;

import java.util.List;

/**
 * Implementations may throw UnsupportedOperationException from the list variant, so check before
 * passing lists.
 */
public interface Mapper<I, O> {

    O transform(I input);

    List<O> transform(List<I> input);
}
