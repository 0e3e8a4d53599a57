// Stand-in for the platform interface com.android.internal.util.Predicate, removed in API 26,
// which Fresco 0.9.0 still uses; see README.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
