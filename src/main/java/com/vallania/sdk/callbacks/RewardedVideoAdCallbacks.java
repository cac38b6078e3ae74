package com.vallania.sdk.callbacks;

import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.flow.model.ComponentError;

/** What a rewarded video ad's controller reports: its load (complete or error), its show, and the user's reward. */
public interface RewardedVideoAdCallbacks {
    void onAdReward(DravivanIds dravivanIds, DravivanRewardInfo rewardInfo);

    void onAdError(DravivanIds dravivanIds, ComponentError componentError);

    void onAdShow(DravivanIds dravivanIds);

    void onShowError(DravivanIds dravivanIds, ComponentError componentError);

    void onAdClick(DravivanIds dravivanIds);

    void onAdClose(DravivanIds dravivanIds);

    void onAdComplete(DravivanIds dravivanIds);

    void onVideoComplete(DravivanIds dravivanIds);

    void onEndCardShow(DravivanIds dravivanIds);

    void onAdSkip(DravivanIds dravivanIds);
}
