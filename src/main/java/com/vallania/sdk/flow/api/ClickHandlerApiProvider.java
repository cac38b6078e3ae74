package com.vallania.sdk.flow.api;

import android.content.Context;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.ClickUrlHandler;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.RedirectInfo;
import com.vallania.sdk.base.common.RedirectRequest;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.UrlAction;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ClickResult;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The ad flow's clicks (@{ClickHandler.click(show_ad)}): the click-through URL (the options' clickUrl, else the
 * ad's final URL) is followed through its redirects (RedirectInfo.resolve; where they ended is kept in the context
 * for the click settings' urlFrom302Expire), a store link may ask for an inline install, and the URL is opened by
 * the first of the click's URL actions that takes it (ClickUrlHandler), in the options' view_context or the app;
 * a Custom Tab opens it as the ad's unit says (its enable_cct, the flow's cct_open_type).
 * The answer is a ClickResult. handleAdChoiceClick opens the ad network's privacy page (a special URL, not resolved).
 */
public class ClickHandlerApiProvider implements ApiProvider {
    @Override
    public final void execute(String method, Object argument, ApiCallOptions options, ComponentContext context, boolean async,
                              ApiResultCallback callback) {
        AdResponse ad = (AdResponse) argument;
        Object clickUrl = options.params.get("clickUrl");
        Object viewContext = options.params.get("view_context");
        context.put("cct_open_type", AppSettingManager.loadAdUnitSetting(ad.getAdUnitId()).enableCct);
        new ClickHandlerApiProviderClosure2(this, callback, context,
                viewContext instanceof Context ? (Context) viewContext : AppContextHolder.getInstance().getContext(), ad,
                clickUrl instanceof String ? (String) clickUrl : ad.getFinalUrl()).onResult(null);
    }

    /** Runs the ad's click for [clickUrl] (a link of its page; null: its click-through URL) in [viewContext]; [tag] names the caller in the log. */
    public static void click(ComponentContext context, String clickUrl, Context viewContext, String tag) {
        click(context, clickUrl, viewContext, tag, null);
    }

    /** Runs the ad's click as click does; [opened] (if any) runs once the click opened its URL outside the app. */
    public static void click(ComponentContext context, String clickUrl, Context viewContext, String tag, Runnable opened) {
        ApiCallConfig click = new ApiCallConfig("@{ClickHandler.click(show_ad)}", true);
        click.params = new HashMap<>();
        click.params.put("clickUrl", clickUrl);
        click.params.put("view_context", viewContext);
        ApiRegistry.instance.execute(click, context, result -> {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [" + tag + "] click: ", String.valueOf(result));
            if (opened != null && result instanceof ClickResult && ((ClickResult) result).success) {
                opened.run();
            }
        });
    }

    /** What the click carries along: the app its store link would install. */
    public static HashMap buildClickData(AdResponse adResponse, ComponentContext context, String clickUrl) {
        HashMap clickData = new HashMap();
        clickData.put("inline_install_package", adResponse.getBundle());
        return clickData;
    }

    public final void resolveUrlAndCheckInline(ComponentContext context, String clickUrl, HashMap clickData, ResolveCallback callback) {
        WeakReference<ComponentContext> contextRef = new WeakReference<>(context);
        ClickHandlerApiProviderClosure6 inline = new ClickHandlerApiProviderClosure6(this, contextRef, callback, clickData);
        Object resolved = context.get("click_through_final_url" + clickUrl);
        Object expireTime = context.get("click_through_final_url_expire_time" + clickUrl);
        if (resolved instanceof String && expireTime instanceof Long && (Long) expireTime > System.currentTimeMillis()) {
            inline.onResolved((String) resolved);
            return;
        }
        ClickHandlerApiProviderClosure7 redirected = new ClickHandlerApiProviderClosure7(this, clickUrl, clickData, contextRef, inline);
        TaskExecutor.execute(() -> {
            RedirectInfo info = RedirectInfo.resolve(clickUrl);
            ExecutorHolder.mainExecutor.handler.post(() -> redirected.onRedirectResult(info));
        }, "click_resolve");
    }

    public static void handleAdChoiceClick(AdResponse adResponse, ApiResultCallback callback) {
        String url = CommonConstants.getPrivacyProtectUrl();
        RedirectRequest request = new RedirectRequest();
        request.clickType = "ad_choice";
        request.clickData = buildClickData(adResponse, null, url);
        request.actions.addAll(UrlAction.SUPPORTED_URL_ACTIONS);
        request.callback = new ClickHandlerApiProviderClosure3(request.clickData, callback, url);
        new ClickUrlHandler(request).handle(AppContextHolder.getInstance().getContext(), url, true);
    }
}
