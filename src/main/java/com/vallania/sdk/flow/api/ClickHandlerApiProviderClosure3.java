/*
 * Reports the outcome of a special-URL redirect to an ApiResultCallback as a ClickResult, built
 * the same way as in ClickHandlerApiProvider$5 but with its own log and failure text.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.base.common.RedirectCallback;
import com.vallania.sdk.base.common.RedirectResult;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ClickResult;
import com.vallania.sdk.base.common.util.SqliteUtils;

import java.util.HashMap;

class ClickHandlerApiProviderClosure3 implements RedirectCallback {
    public final HashMap clickData;
    public final ApiResultCallback callback;
    public final String clickUrl;

    public ClickHandlerApiProviderClosure3(HashMap clickData, ApiResultCallback callback, String clickUrl) {
        this.clickData = clickData;
        this.callback = callback;
        this.clickUrl = clickUrl;
    }

    @Override
    public final void onSuccess(RedirectResult successResult) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "click special url success, successResult = " + successResult);
        Object obj = this.clickData.get("click_url_redirect_status");
        // The redirect status read from clickData defaults to 0 when it is absent or is not an
        // Integer.
        int redirectStatus = obj instanceof Integer ? ((Integer) obj).intValue() : 0;
        boolean inWebView = SqliteUtils.isInWebView(this.clickData);
        // On success the result holds the action name, the original URL, the URL reached and the
        // status; the web-view flag and extra data are added just after.
        ClickResult result = new ClickResult(successResult.action.name(), this.clickUrl, successResult.url, redirectStatus);
        result.redirectInWebView = inWebView;
        result.extra = successResult.extra;
        this.callback.onResult(result);
    }

    @Override
    public final void onFailure(RedirectResult redirectResult) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "click special url failed, failResult = " + redirectResult);
        // On failure only the original URL, the name of the failed action in the message, and the
        // extra data are reported.
        ClickResult result = new ClickResult(this.clickUrl, "click special failed, lastFailedUrlAction = " + redirectResult.action.name());
        result.extra = redirectResult.extra;
        this.callback.onResult(result);
    }
}
