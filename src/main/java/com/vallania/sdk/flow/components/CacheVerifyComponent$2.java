/*
 * Callback passed to obtainCachedResponse for banner and native ads. It captures the component,
 * context and executor, and forwards whatever result arrives to
 * CacheVerifyComponent.onQueryResult, which decides between success and failure.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;

class CacheVerifyComponent$2 implements ApiResultCallback {
    public final CacheVerifyComponent component;
    public final ComponentContext context;
    public final MainThreadCallback executor;

    public CacheVerifyComponent$2(CacheVerifyComponent cacheVerifyComponent, ComponentContext componentContext, MainThreadCallback mainThreadCallback) {
        this.component = cacheVerifyComponent;
        this.context = componentContext;
        this.executor = mainThreadCallback;
    }

    @Override
    public final void onResult(Object obj) {
        this.component.onQueryResult(this.context, obj, this.executor);
    }
}
