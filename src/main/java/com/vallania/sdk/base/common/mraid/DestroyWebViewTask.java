/*
 * Runnable that destroys the controller's WebView and clears the field so later code sees null.
 */
package com.vallania.sdk.base.common.mraid;

public final class DestroyWebViewTask implements Runnable {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public DestroyWebViewTask(LegacyMraidView controller) {
        this.controller = controller;
    }

    /**
     * 销毁WebView
     */
    @Override
    public void run() {
        try {
            controller.webView.destroy();
            // Skipped if destroy throws, leaving the reference set.
            controller.webView = null;
        } catch (Exception ignored) {
        }
    }
}
