package com.vallania.sdk.base.common.mraid.v2;

/** Destroys a frozen MRAID web view. */
public final class WebViewDestroyTask implements Runnable {
    public final MraidWebView webView;

    public WebViewDestroyTask(MraidWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.release();
    }
}
