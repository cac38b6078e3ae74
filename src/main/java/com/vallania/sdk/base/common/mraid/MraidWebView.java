package com.vallania.sdk.base.common.mraid;

import android.content.Context;

import com.vallania.sdk.base.common.webview.AdWebView;

/** An MRAID v1 web view: its page gets mraid.js when [mraidEnabled]; [pageLoaded] while its page is loaded. */
public final class MraidWebView extends AdWebView {
    public final boolean mraidEnabled;
    public WebViewEventListener listener;
    public volatile boolean pageLoaded;

    public MraidWebView(Context context, boolean mraidEnabled) {
        super(context);
        this.mraidEnabled = mraidEnabled;
        setWebViewClient(new MraidWebViewClient(this));
    }
}
