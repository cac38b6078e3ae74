/*
 * Carries one storage call onto a background thread. It keeps the method, data, params and both
 * forms of the callback, and on run it calls StorageApiProvider.executeImpl with a forwarder that
 * delivers the result.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.lang.ref.WeakReference;

class StorageApiProvider$1 implements Runnable {
    public final StorageApiProvider provider;
    public final String method;
    public final Object data;
    public final ApiCallOptions paramsHolder;
    /**
     * This wraps the same callback object as the field below, and the forwarder checks it first.
     */
    public final WeakReference callbackRef;
    public final ApiResultCallback callback;

    public StorageApiProvider$1(StorageApiProvider provider, String method, Object data, ApiCallOptions paramsHolder, ComponentContext componentContext, WeakReference callbackRef, ApiResultCallback callback) {
        this.provider = provider;
        this.method = method;
        this.data = data;
        this.paramsHolder = paramsHolder;
        this.callbackRef = callbackRef;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The result is delivered on the TaskExecutor thread, or later from the download listener
        // for downloadFile.
        StorageApiProvider.executeImpl(method, data, paramsHolder, new StorageApiProvider$1$1(this));
    }
}
