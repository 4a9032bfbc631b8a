/*
 * Receives the outcome of an asynchronous request: the parsed data, or the failure.
 */
package com.zh.pocket.api;

import androidx.annotation.Keep;

@Keep
public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFailure(Throwable throwable);
}
