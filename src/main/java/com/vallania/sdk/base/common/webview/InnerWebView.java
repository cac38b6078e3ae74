package com.vallania.sdk.base.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** A template's embedded browser (zm_inner_layout): tells its page's load progress, and whether it was destroyed. */
public final class InnerWebView extends WebView {
    public interface OnProgressChangedListener {
        void onProgressChanged(WebView view, int progress);
    }

    public volatile boolean destroyed;

    @SuppressLint("SetJavaScriptEnabled")
    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                listener.onProgressChanged(view, progress);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
