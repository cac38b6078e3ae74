/*
 * Listens for the inline-install request's response. An error, or a response without a URL, falls
 * back to plain handling through the ClickHandlerApiProvider$6$1 fallback. A usable URL is cached
 * in the component context with an expiry time and stored in clickData under clickInlineInstall.
 * The click then continues with the URL resolved earlier, not with the inline URL.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.FallbackCallback;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.network.InlineInstallResponse;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.flow.context.ComponentContext;

class ClickHandlerApiProvider$8 implements DravivanRequest.Listener {
    /**
     * Expected to be a ClickHandlerApiProvider$6$1; both response methods cast it to reach its
     * parent closure and its resolved URL.
     */
    public final FallbackCallback fallback;

    public ClickHandlerApiProvider$8(FallbackCallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (this.fallback != null) {
            ((ClickHandlerApiProvider$6$1) this.fallback).onFallback();
        }
    }

    @Override
    public final void onSuccessResponse(Object response) {
        InlineInstallResponse inlineInstallResponse = (InlineInstallResponse) response;
        // A null response or an empty URL means no inline install is available, so the click
        // continues through the fallback.
        if (inlineInstallResponse == null || TextUtils.isEmpty(inlineInstallResponse.url)) {
            ((ClickHandlerApiProvider$6$1) this.fallback).onFallback();
            return;
        }
        String url = inlineInstallResponse.url;
        ClickHandlerApiProvider$6$1 fallbackCallback = (ClickHandlerApiProvider$6$1) this.fallback;
        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.CUSTOM;
        VallaniaLog.log(event, ThrowableFormatter.format("resolveUrlAndCheckInline, onFinished, market, requestInline finished, url = ", url));
        ComponentContext componentContext = (ComponentContext) fallbackCallback.parent.componentContextRef.get();
        // Caching failures are logged and swallowed, so the click still continues below.
        try {
            if (componentContext == null) {
                VallaniaLog.log(event, "saveCacheInlineInstallUrl, context is null");
            } else if (TextUtils.isEmpty(url)) {
                VallaniaLog.log(event, "saveCacheInlineInstallUrl, url is null or empty");
            } else {
                // The configured duration is added to the current time in milliseconds, so 60000
                // gives an expiry one minute ahead; zero or a negative value disables caching.
                long expireDuration = SettingManager.instance.getRemoteConfig().getClickApiConfig().urlFrom302Expire;
                if (expireDuration <= 0L) {
                    VallaniaLog.log(event,
                            "saveCacheInlineInstallUrl, urlFrom302ExpireSecond is less 0, do not cache url");
                } else {
                    long expireTime = System.currentTimeMillis() + expireDuration;
                    componentContext.put("click_inline_install_url", url);
                    componentContext.put("click_inline_install_url_expire_time", Long.valueOf(expireTime));
                    VallaniaLog.log(event, "saveCacheInlineInstallUrl, save success, url = " + url);
                }
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("saveCacheInlineInstallUrl, Throwable = ", e));
        }
        // The inline URL goes into clickData even when caching was skipped, and the outer callback
        // then receives the URL resolved before the request.
        fallbackCallback.parent.clickData.put("clickInlineInstall", url);
        ResolveCallback callback = fallbackCallback.parent.callback;
        callback.onResolved(fallbackCallback.resolvedUrl);
    }
}
