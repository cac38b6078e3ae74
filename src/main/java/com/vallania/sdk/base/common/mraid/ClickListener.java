/*
 * Click handler that passes a tap on an AdWebView to the BannerListener of the controller behind
 * the web view's listener; it does nothing when either listener is absent.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.webview.AdWebView;

public final class ClickListener implements View.OnClickListener {

    public final AdWebView webView;

    /**
     * 构造函数，处理点击事件
     */
    public ClickListener(AdWebView view) {
        this.webView = view;
    }

    /**
     * 点击视图时调用
     */
    @Override
    public void onClick(View v) {
        if (webView.webViewListener != null) {
            WebViewListener listener = webView.webViewListener;
            // The listener is cast to WebViewErrorHandler, whose controller holds the banner
            // listener.
            BannerListener bannerListener = ((WebViewErrorHandler) listener).controller.bannerListener;
            if (bannerListener != null) {
                bannerListener.onClick();
            }
        }
    }
}
