package com.dravivan.sdk.ad.banner;

/** What a BannerAd is created with: its placement (the ad unit) and whether its ad may show a close button. */
public class BannerAdOptions {
    private final String placementId;
    private final boolean canCloseAd;

    public BannerAdOptions(String placementId, boolean canCloseAd) {
        this.placementId = placementId;
        this.canCloseAd = canCloseAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCanCloseAd() {
        return canCloseAd;
    }
}
