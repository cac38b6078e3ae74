package com.vallania.sdk.base.common.mraid;

/** Hears an ad page's load errors. */
public interface WebViewListener {
    /** [mainPage]: the error is the page's own, not one of its resources'. */
    void onReceivedError(boolean mainPage, String description, String errorUrl, int errorCode);
}
