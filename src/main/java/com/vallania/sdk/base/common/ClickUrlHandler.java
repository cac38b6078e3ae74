package com.vallania.sdk.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallania.sdk.base.common.util.IntentUtils;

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
                IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, uri), action + ": ");
                request.callback.onSuccess(new RedirectResult(action, url, null));
                return;
            } catch (Exception e) {
                error = e.getMessage();
            }
        }
        request.callback.onFailure(new RedirectResult(last == null ? UrlAction.OPEN_NATIVE_BROWSER : last, url, error));
    }
}
