/*
 * Forwards a storage result to the caller's callback, preferring the weakly held reference of the
 * owning task and falling back to its strongly held callback.
 */
package com.vallania.sdk.flow.api;

import java.lang.ref.Reference;

class StorageApiProvider$1$1 implements ApiResultCallback {
    public final StorageApiProvider$1 task;

    public StorageApiProvider$1$1(StorageApiProvider$1 task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object result) {
        if (this.task.callbackRef.get() != null) {
            Reference callbackRef = this.task.callbackRef;
            Object cb = callbackRef.get();
            // If this second read returns null, the result is dropped without trying the strong
            // callback.
            if (cb != null) {
                ((ApiResultCallback) cb).onResult(result);
            }
        } else if (this.task.callback != null) {
            // 弱引用已被回收时改用强引用的回调
            this.task.callback.onResult(result);
        }
    }
}
