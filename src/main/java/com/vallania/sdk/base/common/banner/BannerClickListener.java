/*
 * Forwards taps on the banner's WebView to the banner's current listener; a tap after destroy,
 * which nulls the listener, is dropped.
 */
package com.vallania.sdk.base.common.banner;

import android.view.View;

public final class BannerClickListener implements View.OnClickListener {
    public final BannerAdView banner;

    public BannerClickListener(BannerAdView bannerAdView) {
        this.banner = bannerAdView;
    }

    @Override
    public void onClick(View view) {
        if (this.banner.listener != null) {
            this.banner.listener.onClick();
        }
    }
}
