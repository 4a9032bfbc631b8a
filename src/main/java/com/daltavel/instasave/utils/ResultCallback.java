/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.daltavel.instasave.utils;

public interface ResultCallback<T> {
    public void onResult(final T value);
}
