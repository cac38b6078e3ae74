package com.vallania.sdk.base.common.banner;

/** How the ad flow shows an ad's web view: a full-screen interstitial, or an end card after a video. */
public enum DisplayType {
    INTERSTITIAL,
    END_CARD
}
