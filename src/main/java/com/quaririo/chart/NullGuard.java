/*
 * Returns its argument unchanged; throws IllegalStateException when it is null.
 */
package com.quaririo.chart;

public class NullGuard {
	public static <T> T requireNonNull(T object) {
        if(object == null) {
            throw new IllegalStateException();
        }
        return object;
	}
}
