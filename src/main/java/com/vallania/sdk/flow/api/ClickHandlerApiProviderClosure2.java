/*
 * Starts handling a click-through URL once an earlier step reports back through onResult. A
 * pass-through ClickResult is forwarded unchanged. Otherwise the click URL is checked and click
 * data is built from the ad response and component context. Then resolveUrlAndCheckInline is
 * called with a ClickHandlerApiProvider$4 that finishes the click. The contexts are held strongly
 * here but only weakly in that continuation.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ClickResult;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class ClickHandlerApiProviderClosure2 implements ApiResultCallback {
    public final ClickHandlerApiProvider provider;
    public final ApiResultCallback callback;
    public final ComponentContext componentContext;
    public final Context context;
    public final AdResponse adResponse;
    public final String clickUrl;

    public ClickHandlerApiProviderClosure2(ClickHandlerApiProvider provider, ApiResultCallback callback, ComponentContext componentContext, Context context, AdResponse adResponse, String clickUrl) {
        this.provider = provider;
        this.callback = callback;
        this.componentContext = componentContext;
        this.context = context;
        this.adResponse = adResponse;
        this.clickUrl = clickUrl;
    }

    @Override
    public final void onResult(Object obj) {
        // Only a ClickResult with passThrough set short-circuits; any other object, including
        // null, goes on to URL handling.
        if (obj instanceof ClickResult ? ((ClickResult) obj).passThrough : false) {
            this.callback.onResult(obj);
            return;
        }
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.CUSTOM;
            VallaniaLog.log(event, "handleClickThroughUrl, clickUrl = " + this.clickUrl);
            // An empty or null click URL fails the click without any resolving.
            if (TextUtils.isEmpty(this.clickUrl)) {
                VallaniaLog.log(event, "handleClickThroughUrl, clickUrl is empty, click false");
                this.callback.onResult(new ClickResult("", "handleClick, clickUrl is empty, click false"));
                return;
            }
            HashMap clickData = ClickHandlerApiProvider.buildClickData(this.adResponse, this.componentContext, this.clickUrl);
            VallaniaLog.log(event, "handleClickThroughUrl, clickData = " + clickData);
            // Weak references let both contexts be collected while the resolve is pending; the
            // continuation checks for that before using them.
            WeakReference contextRef = new WeakReference<>(this.context);
            WeakReference componentContextRef = new WeakReference<>(this.componentContext);
            this.provider.resolveUrlAndCheckInline(this.componentContext, this.clickUrl, clickData, new ClickHandlerApiProvider$4(this.provider, componentContextRef, this.callback, contextRef, this.clickUrl, clickData));
        } catch (Exception e) {
            String errorMessage = ThrowableFormatter.format("handleClickThroughUrl, Exception ", e);
            this.callback.onResult(new ClickResult("", errorMessage));
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ClickHandlerApiProvider] handle failed: ", e));
        }
    }
}
