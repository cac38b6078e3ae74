package com.vallania.sdk.base.common.webview;

import android.webkit.JavascriptInterface;

import com.vallania.sdk.base.common.banner.BannerAdView;
import com.vallania.sdk.base.common.banner.BannerListener;

/** The HTML banner's script interface "sdk": the page's messages (a URL to open) go to the ad's listener. */
public final class JsBridge {
    public BannerAdView adView;
    public AdWebView webView;

    @JavascriptInterface
    public void postMessage(String message) {
        BannerAdView view = adView;
        BannerListener listener = view == null ? null : view.listener;
        if (listener != null) {
            listener.onJsMessage(message);
        }
    }

    public void release() {
        adView = null;
        webView = null;
    }
}
