package com.vallania.sdk.base.common.webview;

import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vallania.sdk.base.common.banner.BannerAdView;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.banner.BannerOwnerRef;
import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.util.SdkUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * The HTML banner's page events: its load ends the load timeout and makes it ready (impressed if it is on
 * screen), a main-frame error fails it once, its navigations are its clicks. A [pausable] ad (an end card)
 * counts clicks only while [active] (shown).
 */
public class AdWebViewClient extends BaseWebViewClient {
    public final BannerOwnerRef ownerRef;
    public final AdResponse adResponse;
    public final boolean pausable;
    public volatile boolean active;

    public AdWebViewClient(BannerOwnerRef ownerRef, AdResponse adResponse, boolean pausable) {
        this.ownerRef = ownerRef;
        this.adResponse = adResponse;
        this.pausable = pausable;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BannerAdView banner = ownerRef.banner;
        if (banner.finished) {
            return;
        }
        ExecutorHolder.mainExecutor.handler.removeCallbacks(banner.timeoutTask);
        banner.impState.setEnabled(true);
        boolean shown = view.isShown();
        if (shown) {
            banner.impState.setActive(true);
        }
        BannerListener listener = banner.listener;
        if (listener != null) {
            listener.onUrlLoaded(url);
            listener.onReady();
            if (shown) {
                listener.onImpression();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        BannerAdView banner = ownerRef.banner;
        String url = request.getUrl().toString();
        if (!request.isForMainFrame() || SdkUtil.isInvalidUrl(url, !TextUtils.isEmpty(banner.loadedContent))) {
            return;
        }
        String description = String.valueOf(error.getDescription());
        if (banner.listener != null) {
            banner.listener.onWebError(error.getErrorCode(), description, url);
        }
        if (SettingManager.instance.config.errorMode == 1 && banner.errorReported.compareAndSet(false, true)) {
            ComponentError componentError = new ComponentError(40000, "webViewReceivedError :" + error.getErrorCode() + " Description:" + description);
            if (banner.isReadyToShow()) {
                banner.reportError(componentError);
            } else {
                banner.notifyError(componentError);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BannerAdView banner = ownerRef.banner;
        if (!shouldOverrideUrl(view, url, banner.loadedContent, !pausable || active)) {
            return false;
        }
        if (banner.listener != null) {
            banner.listener.onJsMessage(url);
        }
        return true;
    }
}
