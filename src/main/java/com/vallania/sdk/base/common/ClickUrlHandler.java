package com.vallania.sdk.base.common;

import android.content.Context;
import android.net.Uri;

/** Opens a click's URL by the first of its request's actions that takes it, and tells the request's callback. */
public final class ClickUrlHandler {
    public final RedirectRequest request;

    public ClickUrlHandler(RedirectRequest request) {
        this.request = request;
    }

    public void handle(Context context, String url, boolean fromUser) {
        Uri uri = Uri.parse(url);
        UrlAction last = null;
        Object error = "no action takes it";
        for (UrlAction action : request.actions) {
            if (!action.shouldTryHandlingUrl(uri)) {
                continue;
            }
            last = action;
            try {
                action.performAction(context, uri, request);
                request.callback.onSuccess(new RedirectResult(action, url, null));
                return;
            } catch (Exception e) {
                error = e.getMessage();
            }
        }
        request.callback.onFailure(new RedirectResult(last == null ? UrlAction.OPEN_NATIVE_BROWSER : last, url, error));
    }
}
