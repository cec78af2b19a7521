package com.android.internal.util;

/**
 * Stand-in for the framework's hidden Predicate interface, which android-all 15 no longer has.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
