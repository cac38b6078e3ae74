/*
 * Fallback for when the inline-install lookup yields no URL: it continues the click with the URL
 * already resolved, through the outer resolve callback, so the click goes on without inline
 * install.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.base.common.FallbackCallback;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.logging.VallaniaLog;

class ClickHandlerApiProvider$6$1 implements FallbackCallback {
    public final ClickHandlerApiProviderClosure6 parent;
    public final String resolvedUrl;

    public ClickHandlerApiProvider$6$1(ClickHandlerApiProviderClosure6 parent, String resolvedUrl) {
        this.parent = parent;
        this.resolvedUrl = resolvedUrl;
    }

    public final void onFallback() {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "resolveUrlAndCheckInline, onFinished, market, requestInline onError");
        ResolveCallback callback = this.parent.callback;
        // The outer callback may be null, in which case the fallback only logs.
        if (callback != null) {
            callback.onResolved(this.resolvedUrl);
        }
    }
}
