package com.vallania.sdk.base.common.mraid;

/** Ties an MRAID v1 web view to its ad ([view]); its load errors go to the ad's error handler. */
public final class LegacyWebViewEventListener implements WebViewEventListener {
    public final LegacyMraidView view;

    public LegacyWebViewEventListener(LegacyMraidView view) {
        this.view = view;
    }

    public void onReceivedError(boolean mainPage, String description, String errorUrl, int errorCode) {
        MraidWebView webView = view.webView;
        if (webView != null && webView.webViewListener != null) {
            webView.webViewListener.onReceivedError(mainPage, description, errorUrl, errorCode);
        }
    }
}
