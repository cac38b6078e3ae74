/*
 * WebViewListener that logs each page load error and forwards it to the banner listener. On the
 * first error only, it may report 40000 to the controller, sharing the errorReported flag with
 * LoadTimeoutTask.
 */
package com.vallania.sdk.base.common.mraid;

import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.flow.model.ComponentError;

public final class WebViewErrorHandler implements WebViewListener {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public WebViewErrorHandler(LegacyMraidView controller) {
        this.controller = controller;
    }

    /**
     * 当网页加载出错时回调
     *
     * @param mainPage     是否是最外层页面
     * @param description  错误描述
     * @param errorUrl     出错的URL
     * @param errorCode    错误码
     */
    @Override
    public void onReceivedError(boolean mainPage, String description, String errorUrl, int errorCode) {
        String msg = "webViewReceivedError :" + errorCode + " Description:" + description;
        // Logging comes before the URL check, so errors on URLs that SdkUtil.isInvalidUrl rejects
        // against baseUrl are still logged but neither forwarded nor reported.
        controller.logMessage(msg);

        // 检查URL是否无效
        if (SdkUtil.isInvalidUrl(errorUrl, controller.baseUrl)) return;

        // 转发给上层监听器
        if (controller.bannerListener != null) {
            // Every accepted error is forwarded, independent of the one-time report below. That
            // flag is consumed even when the error is not on the main page or errorMode isn't 1,
            // so LoadTimeoutTask can then no longer report.
            controller.bannerListener.onAdEvent(mainPage, description, errorUrl, errorCode);
        }

        // 只在首次发生错误时处理
        if (controller.errorReported.compareAndSet(false, true)) {
            // 仅在主页面出错且配置值为1时上报
            if (mainPage && SettingManager.instance.config.errorMode == 1) {
                if (controller.isDisplayed()) {
                    controller.reportFallbackError(new ComponentError(40000, msg));
                } else {
                    controller.reportError(new ComponentError(40000, msg));
                }
            }
        }
    }
}
