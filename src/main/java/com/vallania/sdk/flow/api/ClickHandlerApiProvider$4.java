/*
 * Continues a click once its URL has been resolved. It refuses the click when the component
 * context is gone or its activity_status is 5 or more. Otherwise it builds a RedirectRequest from
 * the shared clickData map and hands the resolved URL to a ClickUrlHandler. Each early exit
 * reports an error ClickResult straight to the ApiResultCallback. The handler's outcome is
 * reported later by ClickHandlerApiProvider$5, which holds the same clickData, callback and
 * original clickUrl.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.ClickUrlHandler;
import com.vallania.sdk.base.common.FlowComponent;
import com.vallania.sdk.base.common.RedirectRequest;
import com.vallania.sdk.base.common.ResolveCallback;
import com.vallania.sdk.base.common.UrlAction;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ClickResult;
import com.vallania.sdk.flow.context.ComponentContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

class ClickHandlerApiProvider$4 implements ResolveCallback {
    public final ClickHandlerApiProvider provider;
    /**
     * Weak references let the component context and the Android context be collected while the
     * resolve is pending, so each is read once in onResolved and may then be null.
     */
    public final WeakReference componentContextRef;
    public final ApiResultCallback callback;
    public final WeakReference contextRef;
    public final String clickUrl;
    public final HashMap clickData;

    public ClickHandlerApiProvider$4(ClickHandlerApiProvider provider, WeakReference componentContextRef, ApiResultCallback callback, WeakReference contextRef, String clickUrl, HashMap clickData) {
        this.provider = provider;
        this.componentContextRef = componentContextRef;
        this.callback = callback;
        this.contextRef = contextRef;
        this.clickUrl = clickUrl;
        this.clickData = clickData;
    }

    @Override
    public final void onResolved(String url) {
        // A collected component context ends the click at once with an error result whose action
        // is empty.
        ComponentContext tempComponentContext = (ComponentContext) this.componentContextRef.get();
        if (tempComponentContext == null) {
            this.callback.onResult(new ClickResult("", "handleClick, but context is null"));
            return;
        }
        Integer status = (Integer) tempComponentContext.get("activity_status");
        // Status values of 5 or above block the click, and a missing status lets it through; for
        // example, status 3 continues while status 5 fails with a logged message.
        if (status != null && status.intValue() >= 5) {
            String errorMessage = "handleClick, but current activity status " + status + "  can not handle click";
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, errorMessage);
            this.callback.onResult(new ClickResult("", errorMessage));
            return;
        }
        Context tempContext = (Context) this.contextRef.get();
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "handleClickThroughUrl, resolveUrlAndCheckInline, finish ");
        RedirectRequest request = new RedirectRequest();
        request.clickType = "default";
        request.clickData = this.clickData;
        // The redirect callback receives this same clickData map, so entries written while
        // resolving, such as the redirect status, are there when its result is built.
        request.callback = new ClickHandlerApiProvider$5(this.clickData, this.callback, this.clickUrl);
        request.component = new FlowComponent(tempComponentContext);
        // A clickAction entry narrows the actions the handler may try; without that entry, every
        // supported action is allowed.
        if (this.clickData.containsKey("clickAction")) {
            List<UrlAction> parsedActions = UrlAction.parseActions((String) this.clickData.get("clickAction"));
            // Unknown or empty action lists fall back to all supported actions
            List<UrlAction> actions = parsedActions.isEmpty() ? UrlAction.SUPPORTED_URL_ACTIONS : parsedActions;
            // Clearing first leaves the request holding exactly the chosen actions.
            request.actions.clear();
            request.actions.addAll(actions);
        } else {
            List<UrlAction> actions = UrlAction.SUPPORTED_URL_ACTIONS;
            request.actions.clear();
            request.actions.addAll(actions);
        }
        ClickUrlHandler handler = new ClickUrlHandler(request);
        // Falls back to the application-wide context when the captured one has been collected; the
        // click fails only if both are null.
        if (tempContext == null) {
            tempContext = AppContextHolder.getInstance().getContext();
        }
        if (tempContext == null) {
            this.callback.onResult(new ClickResult("", "handleClick, context is null, click false"));
            return;
        }
        // The handler's outcome is not returned here; it arrives through the
        // ClickHandlerApiProvider$5 callback set on the request.
        handler.handle(tempContext, url, false);
    }
}
