package com.vallania.sdk.base.common.webview;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK's web view clients: a page's navigations reach onUrlChanged; shouldOverrideUrl tells the ad's clicks. */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        onUrlChanged(url);
    }

    /** The page went to [url]. */
    public void onUrlChanged(String url) {
    }

    /**
     * Whether the page's going to [url] is a click of the ad, to be handed to its listener: only while the ad
     * is [active], and not its own page ([sourceUrl], the address its markup was, if it was one).
     */
    public boolean shouldOverrideUrl(WebView view, String url, String sourceUrl, boolean active) {
        return active && !TextUtils.isEmpty(url) && !url.equals(sourceUrl) && !url.startsWith("about:");
    }
}
