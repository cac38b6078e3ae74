/*
 * Banner web view client that, beyond the base client, marks the banner finished when its renderer
 * process dies and tells the listener.
 */
package com.vallania.sdk.base.common.banner;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.vallania.sdk.base.common.webview.AdWebViewClient;
import com.vallania.sdk.base.network.AdResponse;

public final class BannerWebViewClient extends AdWebViewClient {
    public final BannerAdView banner;

    public BannerWebViewClient(BannerAdView bannerAdView, BannerOwnerRef ownerRef, AdResponse resp, boolean zmcPausable) {
        super(ownerRef, resp, zmcPausable);
        this.banner = bannerAdView;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        this.banner.finished = true;
        super.onRenderProcessGone(view, detail);
        if (this.banner.listener != null) {
            // The crash counts as retryable only if banner.retryable is set and the client is
            // active; a non-pausable client always counts as active. Returning true tells Android
            // the crash was handled.
            this.banner.listener.onRenderGone(detail, (pausable ? active : true) && this.banner.retryable);
        }

        return true;
    }
}
