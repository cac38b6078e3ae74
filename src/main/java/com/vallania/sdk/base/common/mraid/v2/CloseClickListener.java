/*
 * Click listener that goes from the MRAID web view to its handler's ad holder and reports a click
 * to the banner listener there. Any exception raised along the way is logged, not thrown.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.view.View;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
 * Forwards clicks to the banner listener of the web view's handler.
 */
public final class CloseClickListener implements View.OnClickListener {

    public final MraidWebView webView;

    public CloseClickListener(MraidWebView mraidWebView) {
        webView = mraidWebView;
    }

    @Override
    public void onClick(View v) {
        try {
            MraidHandler handler = webView.handler;
            if (handler != null) {
                // Assumes the handler is an MraidHandlerImpl. A different handler type, or a null
                // manager or adHolder, throws, and the catch below logs it instead of failing the
                // click.
                BannerListener bannerListener = ((MraidHandlerImpl) handler).manager.adHolder.listener;
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }
        } catch (Exception e) {
            int instanceCount = MraidWebView.RESERVED;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidWebView constructs error=" + e);
        }
    }
}
