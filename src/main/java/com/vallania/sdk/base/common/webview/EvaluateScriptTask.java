package com.vallania.sdk.base.common.webview;

/** Runs a script ("javascript:…") in an ad's page. */
public final class EvaluateScriptTask implements Runnable {
    public final AdWebView webView;
    public final String script;

    public EvaluateScriptTask(AdWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        webView.loadUrl(script);
    }
}
