/*
 * Checks a resolved click URL for a store link before passing it on. The URL goes straight to the
 * outer ResolveCallback when the component context is gone, the URL is empty, the link is not a
 * store link, or inline install mode is not 1. Otherwise a target package is taken from
 * clickData's inline_install_package or from the link's id parameter, and an inline-install
 * request is sent. That request's listener, ClickHandlerApiProvider$8, later continues the click.
 * With no package or no application context, the ClickHandlerApiProvider$6$1 fallback continues
 * the click at once.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.network.InlineInstallRequest;
import com.vallania.sdk.base.network.Networking;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class ClickHandlerApiProviderClosure6 implements ResolveCallback {
    public final ClickHandlerApiProvider provider;
    /**
     * Only checked for null here; the inline-install listener reads it later to cache the inline
     * URL.
     */
    public final WeakReference componentContextRef;
    public final ResolveCallback callback;
    public final HashMap clickData;

    public ClickHandlerApiProviderClosure6(ClickHandlerApiProvider provider, WeakReference componentContextRef, ResolveCallback callback, HashMap clickData) {
        this.provider = provider;
        this.componentContextRef = componentContextRef;
        this.callback = callback;
        this.clickData = clickData;
    }

    @Override
    public final void onResolved(String resolvedUrl) {
        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.CUSTOM;
        VallaniaLog.log(event, ThrowableFormatter.format("resolveUrlAndCheckInline, onFinished, resolvedUrl = ", resolvedUrl));
        // A collected component context skips the inline lookup entirely.
        if (this.componentContextRef.get() == null) {
            VallaniaLog.log(event, "resolveUrlAndCheckInline, onFinished, ComponentContext is null, skip inline");
            this.callback.onResolved(resolvedUrl);
            return;
        }
        if (!TextUtils.isEmpty(resolvedUrl)) {
            Uri uri = Uri.parse(resolvedUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            boolean isMarketUrl = "play.google.com".equalsIgnoreCase(host) || "market.android.com".equalsIgnoreCase(host)
                    || "market".equalsIgnoreCase(scheme) || uri.toString().toLowerCase().startsWith("play.google.com/")
                    || uri.toString().toLowerCase().startsWith("market.android.com/");
            // Inline install is tried only when the remote setting inlineInstallMode equals 1;
            // other values take the plain path below.
            if (isMarketUrl && SettingManager.instance.config.inlineInstallMode == 1) {
                VallaniaLog.log(event, "resolveUrlAndCheckInline, onFinished, market, requestInline start");
                ClickHandlerApiProvider$6$1 fallback = new ClickHandlerApiProvider$6$1(this, resolvedUrl);
                Context context = AppContextHolder.getInstance().getContext();
                String extractedPackage = "";
                String targetPackage;
                // A missing or non-String package entry counts as empty.
                if (this.clickData.get("inline_install_package") instanceof String) {
                    targetPackage = (String) this.clickData.get("inline_install_package");
                } else {
                    targetPackage = "";
                }
                if (TextUtils.isEmpty(targetPackage)) {
                    if (!TextUtils.isEmpty(resolvedUrl)) {
                        try {
                            String lowerUrl = resolvedUrl.toLowerCase();
                            // Scheme-less store links need a scheme before the query can be parsed
                            String queryParameter = Uri.parse(!lowerUrl.startsWith("play.google.com/")
                                    && !lowerUrl.startsWith("market.android.com/") ? resolvedUrl : "https://".concat(resolvedUrl))
                                    .getQueryParameter("id");
                            if (!TextUtils.isEmpty(queryParameter)) {
                                extractedPackage = queryParameter;
                            }
                        } catch (Throwable e) {
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("extractTargetPackageFromMarketUrl, e = ", e));
                        }
                    }
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            ThrowableFormatter.format("requestInlineApi, targetPackage missing, extracted from url = ", extractedPackage));
                    targetPackage = extractedPackage;
                }
                // Both a package and an application context are needed; the request body carries
                // the target package, this app's package name and the resolved URL.
                if (!TextUtils.isEmpty(targetPackage) && context != null) {
                    RequestParams params = new RequestParams(CommonConstants.getInlineUrl());
                    params.addBody("target_package", targetPackage);
                    params.addBody("caller_package", context.getApplicationContext().getPackageName());
                    params.addBody("click_through", resolvedUrl);
                    InlineInstallRequest request = new InlineInstallRequest(context, params, new ClickHandlerApiProvider$8(fallback));
                    // Queuing returns at once, and the click continues when
                    // ClickHandlerApiProvider$8 gets the response.
                    Networking.getSettingRequestQueue().add(request);
                } else {
                    fallback.onFallback();
                }
                // Returning here keeps the non-store path below from also calling the outer
                // callback; on this path it is reached only through the inline request or the
                // fallback.
                return;
            }
        }
        VallaniaLog.log(event, "resolveUrlAndCheckInline, onFinished, not market");
        this.callback.onResolved(resolvedUrl);
    }
}
