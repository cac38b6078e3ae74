package com.vallania.sdk.base.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The SDK's web views: scripts, storage and media as ads need them; the back key reaches onBackPressed. */
public class BaseWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public BaseWebViewClient getWebViewClient() {
        return (BaseWebViewClient) super.getWebViewClient();
    }

    /** The back key was pressed while the web view had the focus; the key goes on to its window. */
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
