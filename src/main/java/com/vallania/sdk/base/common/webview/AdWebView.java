package com.vallania.sdk.base.common.webview;

import android.content.Context;

import com.vallania.sdk.base.common.mraid.WebViewListener;

/** The web view of an HTML or MRAID v1 ad; [webViewListener] hears of its page's errors. */
public class AdWebView extends BaseWebView {
    public WebViewListener webViewListener;

    public AdWebView(Context context) {
        super(context);
    }

    /** Destroys it and frees its memory. */
    public void release() {
        try {
            destroy();
        } catch (Throwable ignored) {
        }
        try {
            freeMemory();
        } catch (Throwable ignored) {
        }
    }
}
