/*
 * Receives the result of following a click URL's redirects and records the redirect status and
 * web-view flag in clickData. When a positive status was reported, it also caches the final URL in
 * the component context. It then hands a URL to the ClickHandlerApiProviderClosure6 held as
 * callback, which decides on inline install. That URL is the redirected one, or the original if no
 * result came back.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.RedirectInfo;
import com.vallania.sdk.base.common.RedirectResultCallback;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.flow.context.ComponentContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class ClickHandlerApiProviderClosure7 implements RedirectResultCallback {
    public final ClickHandlerApiProvider provider;
    public final String clickUrl;
    public final HashMap clickData;
    public final WeakReference componentContextRef;
    public final ResolveCallback callback;

    public ClickHandlerApiProviderClosure7(ClickHandlerApiProvider provider, String clickUrl, HashMap clickData, WeakReference componentContextRef, ResolveCallback callback) {
        this.provider = provider;
        this.clickUrl = clickUrl;
        this.clickData = clickData;
        this.componentContextRef = componentContextRef;
        this.callback = callback;
    }

    @Override
    public final void onRedirectResult(RedirectInfo result) {
        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.CUSTOM;
        VallaniaLog.log(event, "resolveUrl, start Resolved Url, finished. result = " + result);
        // The original click URL is used when the redirect result is null; a result's URL replaces
        // it even if that URL is empty.
        String tempUrl = this.clickUrl;
        if (result != null) {
            // The redirect status stored here is read back when the final ClickResult is built.
            this.clickData.put("click_url_redirect_status", result.status);
            this.clickData.put("click_url_redirect_in_webview", result.inWebView);
            tempUrl = result.url;
            // Only a positive status caches the URL; status 0, for example, skips caching but
            // still passes result.url on.
            if (result.status > 0) {
                ComponentContext componentContext = (ComponentContext) this.componentContextRef.get();
                try {
                    if (componentContext == null) {
                        VallaniaLog.log(event, "saveCacheUrl, context is null");
                    } else if (TextUtils.isEmpty(tempUrl)) {
                        VallaniaLog.log(event, "saveCacheUrl, url is null or empty");
                    } else {
                        long expireDuration = SettingManager.instance.getRemoteConfig().getClickApiConfig().urlFrom302Expire;
                        if (expireDuration <= 0L) {
                            VallaniaLog.log(event, "saveCacheUrl, urlFrom302ExpireSecond is less 0, do not cache url");
                        } else {
                            // Expiry is the current time in milliseconds plus the configured
                            // duration, and reaching this point requires that duration to be above
                            // zero.
                            long expireTime = System.currentTimeMillis() + expireDuration;
                            // Both keys end with the original click URL, so each click URL gets
                            // its own cached final URL and expiry.
                            String urlKey = "click_through_final_url" + this.clickUrl;
                            String expireKey = "click_through_final_url_expire_time" + this.clickUrl;
                            componentContext.put(urlKey, tempUrl);
                            componentContext.put(expireKey, Long.valueOf(expireTime));
                            VallaniaLog.log(event, "saveCacheUrl, save success, url = " + tempUrl);
                        }
                    }
                } catch (Throwable e) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("saveCacheUrl, Throwable = ", e));
                }
            }
        }
        ((ClickHandlerApiProviderClosure6) this.callback).onResolved(tempUrl);
    }
}
