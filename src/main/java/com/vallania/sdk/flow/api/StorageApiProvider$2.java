package com.vallania.sdk.flow.api;

import java.lang.ref.WeakReference;

/** Hands a synchronous Storage call's result to its callback while the caller still holds it. */
class StorageApiProvider$2 implements ApiResultCallback {
    public final StorageApiProvider provider;
    public final WeakReference<ApiResultCallback> callbackRef;

    public StorageApiProvider$2(StorageApiProvider provider, WeakReference<ApiResultCallback> callbackRef) {
        this.provider = provider;
        this.callbackRef = callbackRef;
    }

    @Override
    public final void onResult(Object result) {
        ApiResultCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
