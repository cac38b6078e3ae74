/*
 * Runnable that reports error 40002 at most once, sharing the controller's errorReported flag with
 * WebViewErrorHandler so only the first of the two to claim it reports.
 */
package com.vallania.sdk.base.common.mraid;

import com.vallania.sdk.flow.model.ComponentError;

public final class LoadTimeoutTask implements Runnable {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public LoadTimeoutTask(LegacyMraidView controller) {
        this.controller = controller;
    }

    /**
     * 首次执行时上报错误
     */
    @Override
    public void run() {
        if (controller.errorReported.compareAndSet(false, true)) {
            // Once the ad is displayed, the fallback report path is used instead of reportError.
            if (controller.isDisplayed()) {
                controller.reportFallbackError(new ComponentError(40002));
            } else {
                controller.reportError(new ComponentError(40002));
            }
        }
    }
}
