/*
 * Runs when a banner load exceeds the configured timeout and ends the banner with error 40002.
 */
package com.vallania.sdk.base.common.banner;

import com.vallania.sdk.flow.model.ComponentError;

/**
 * 加载超时的时候触发的任务
 */
public final class BannerTimeoutTask implements Runnable {
    public final BannerAdView banner;

    public BannerTimeoutTask(BannerAdView bannerAdView) {
        this.banner = bannerAdView;
    }

    @Override
    public void run() {
        // The compareAndSet lets this task report at most once; reportError and notifyError then
        // also skip a banner that has already finished.
        if (!this.banner.errorReported.compareAndSet(false, true)) {
            return;
        }

        ComponentError adError = new ComponentError(40002);
        if (this.banner.isReadyToShow()) {
            this.banner.reportError(adError);
        } else {
            this.banner.notifyError(adError);
        }
    }
}
