package com.vallania.sdk.base.common.webview;

import android.net.Uri;
import android.webkit.WebView;

/** Loads a web address (http or https) into a web view; anything else is refused. */
public final class SafeUrlLoader {
    private SafeUrlLoader() {
    }

    public static boolean load(WebView webView, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }
}
