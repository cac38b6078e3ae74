/*
 * Runnable that handles a URL-open request for a LegacyMraidView in one of two ways. When internal
 * is false and the controller is ready, it shows the URL in the controller's reusable
 * MraidController dialog. Otherwise it routes the URL to the banner listener, either directly or
 * only if the active web view's client chooses to override it.
 */
package com.vallania.sdk.base.common.mraid;

import android.app.Activity;

import com.vallania.sdk.base.common.webview.AdWebView;
import com.vallania.sdk.flow.model.ComponentError;

public final class OpenBrowserTask implements Runnable {

    public final LegacyMraidView controller;
    public final boolean internal;
    public final String url;

    /**
     * 构造函数
     */
    public OpenBrowserTask(LegacyMraidView controller, boolean useInternal, String targetUrl) {
        this.controller = controller;
        this.internal = useInternal;
        this.url = targetUrl;
    }

    /**
     * 打开链接
     */
    @Override
    public void run() {
        if (!internal && controller.isReady) {
            // 使用内置浏览器打开
            String targetUrl = this.url;
            Activity activity = controller.getActivity();
            if (activity == null) {
                ComponentError error = new ComponentError(40003, "openInternalBrowser current activity is null");
                controller.reportFallbackError(error);
                return;
            }

            // The dialog is created once and reused; on reuse the current load is stopped and
            // history cleared so back navigation can't return to the previous URL.
            if (controller.expandDialog == null) {
                controller.expandDialog = new MraidController(activity, targetUrl, new ExpandDialogListener(controller));
            } else {
                controller.expandDialog.webView.stopLoading();
                controller.expandDialog.webView.clearHistory();
                controller.expandDialog.webView.loadUrl(targetUrl);
            }

            if (!controller.expandDialog.isShowing()) {
                controller.expandDialog.show();
            }
        } else {
            // twoPart picks whose client decides the override, while the branch below keys on the
            // main webView and sourceUrl being set.
            AdWebView webView = controller.twoPart ? controller.twoPartWebView : controller.webView;
            if (controller.webView == null || controller.sourceUrl == null) {
                // 直接发送给监听器
                if (controller.bannerListener != null) {
                    controller.bannerListener.onJsMessage(url);
                }
            } else if (webView.getWebViewClient().shouldOverrideUrl(webView, url, controller.sourceUrl, controller.isDisplayed())) {
                // WebViewClient返回true时发送给监听器
                if (controller.bannerListener != null) {
                    controller.bannerListener.onJsMessage(url);
                }
            }
        }
    }
}
