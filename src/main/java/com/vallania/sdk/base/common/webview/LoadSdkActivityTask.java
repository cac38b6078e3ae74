package com.vallania.sdk.base.common.webview;

/** Once an ad's markup is loading, sets its web view going (a web view may have been paused before). */
public final class LoadSdkActivityTask implements Runnable {
    public final AdWebView webView;

    public LoadSdkActivityTask(AdWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.onResume();
    }
}
