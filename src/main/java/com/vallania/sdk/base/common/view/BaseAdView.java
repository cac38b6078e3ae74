package com.vallania.sdk.base.common.view;

import android.view.View;
import android.webkit.WebView;

import com.vallania.sdk.base.common.banner.BannerListener;

/**
 * An ad shown in a web view, as the ad flow drives it (WebViewApiProvider, the end cards): the HTML banner
 * (BannerAdView), MRAID v1 (LegacyMraidView) and MRAID v2 (AdHost). loadUrl takes the ad's markup, Base64.
 */
public interface BaseAdView {
    void setAdWebViewListener(BannerListener listener);

    void loadUrl(String base64Markup);

    void destroy();

    /** Whether it may be shown now. */
    boolean isReadyToShow();

    void pause();

    void resume();

    /** The view to put on screen. */
    View getAdView();

    WebView getWebView();

    void createWebView();

    /** Whether its impression condition (the ad's imp_condition_type) is met. */
    boolean isImpConditionMet();

    /** Whether it has ended, by an error it reported. */
    boolean isFinished();
}
