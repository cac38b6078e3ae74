/*
 * Callbacks a banner host implements: load start and ready, web and renderer errors, URL changes,
 * clicks, impressions, ad results and events, JS messages and visibility. Because it extends
 * CloseListener, onClose gets an empty default here.
 */
package com.vallania.sdk.base.common.banner;

import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.base.common.mraid.v2.CloseListener;
import com.vallania.sdk.flow.model.ComponentError;

public interface BannerListener extends CloseListener {
    void onWebError(int errorCode, String description, String failingUrl);

    void onUrlChanged(String url);

    /**
     * retryable is computed by BannerWebViewClient from the banner's retryable flag and the
     * client's active flag.
     */
    void onRenderGone(RenderProcessGoneDetail detail, boolean retryable);

    void onError(ComponentError error);

    /**
     * closeable carries BannerAdView.closeable at the time the error was reported.
     */
    void onErrorWithFlag(ComponentError error, boolean closeable);

    void onClick();

    void onUrlLoaded(String url);

    void onAdResult(boolean refreshing, String redirectUrl, String method, int statusCode);

    void onAdEvent(boolean refreshing, String redirectUrl, String method, int statusCode);

    void onImpression();

    void onLoadStart();

    void onReady();

    void onJsMessage(String message);

    void onVisibilityChanged();

    /** An MRAID interstitial asked to be closed; a listener that shows none needs not hear it. */
    @Override
    default void onClose() {
    }
}
