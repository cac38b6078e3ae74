package com.dravivan.sdk.ad.banner;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * The app's listener of a BannerAd: each event comes in each of its forms (by placement id, or by the ad's
 * DravivanIds with the SDK's own error); the app overrides those it wants.
 */
public interface BannerAdListener {
    default void onBannerAdReady(String placementId, BannerAd bannerAd) {
    }

    default void onBannerAdReady(DravivanIds dravivanIds, BannerAd bannerAd) {
    }

    default void onBannerAdReady(DravivanIds dravivanIds) {
    }

    default void onBannerAdFailed(String placementId, Error error) {
    }

    default void onBannerAdFailed(DravivanIds dravivanIds, ComponentError error) {
    }

    default void onBannerAdShow(String placementId) {
    }

    default void onBannerAdShow(DravivanIds dravivanIds) {
    }

    default void onBannerAdShowFailed(String placementId, Error error) {
    }

    default void onBannerAdShowFailed(DravivanIds dravivanIds, ComponentError error) {
    }

    default void onBannerAdClicked(String placementId) {
    }

    default void onBannerAdClicked(DravivanIds dravivanIds) {
    }

    default void onBannerAdClosed(String placementId) {
    }

    default void onBannerAdClosed(DravivanIds dravivanIds) {
    }

    default void onBannerAdLeaveApp(DravivanIds dravivanIds) {
    }
}
