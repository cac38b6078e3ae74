package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * The app's listener of a rewarded video placement: each event comes in each of its forms (by placement id, or
 * by the ad's DravivanIds with the SDK's own error or the reward's info); the app overrides those it wants.
 */
public interface RewardedVideoListener {
    default void onRewardedVideoAdLoadSuccess(String placementId) {
    }

    default void onRewardedVideoAdLoadSuccess(DravivanIds dravivanIds) {
    }

    default void onRewardedVideoAdLoadFailed(String placementId, Error error) {
    }

    default void onRewardedVideoAdLoadFailed(DravivanIds dravivanIds, ComponentError error) {
    }

    default void onRewardedVideoAdShowed(String placementId) {
    }

    default void onRewardedVideoAdShowed(DravivanIds dravivanIds) {
    }

    default void onRewardedVideoAdStarted(DravivanIds dravivanIds) {
    }

    default void onRewardedVideoAdShowFailed(String placementId, Error error) {
    }

    default void onRewardedVideoAdShowFailed(DravivanIds dravivanIds, ComponentError error) {
    }

    default void onRewardedVideoAdClicked(String placementId) {
    }

    default void onRewardedVideoAdClicked(DravivanIds dravivanIds) {
    }

    default void onRewardedVideoAdCompleted(String placementId) {
    }

    default void onRewardedVideoAdCompleted(DravivanIds dravivanIds) {
    }

    default void onRewardedEndCardShow(DravivanIds dravivanIds) {
    }

    default void onRewardedAdSkip(String placementId) {
    }

    default void onRewardedAdSkip(DravivanIds dravivanIds) {
    }

    default void onRewardedVideoAdRewarded(String placementId) {
    }

    default void onRewardedVideoAdRewarded(DravivanIds dravivanIds, DravivanRewardInfo rewardInfo) {
    }

    default void onRewardedVideoAdClosed(String placementId) {
    }

    default void onRewardedVideoAdClosed(DravivanIds dravivanIds) {
    }
}
