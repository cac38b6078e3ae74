/*
 * Holds a final reference to one banner for the banner's web view client.
 */
package com.vallania.sdk.base.common.banner;

/**
 * 持有banner广告的引用
 */
public final class BannerOwnerRef {
    public final BannerAdView banner;

    public BannerOwnerRef(BannerAdView bannerAdView) {
        this.banner = bannerAdView;
    }
}
