package com.vallania.sdk.base.common;

import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.callbacks.RewardedVideoAdCallbacks;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.concurrent.CopyOnWriteArrayList;

/** The app's rewarded video listener in the tests: each callback it hears, in order. */
final class RewardedRecorder extends CopyOnWriteArrayList<String> implements RewardedVideoAdCallbacks {
    @Override
    public void onAdReward(DravivanIds ids, DravivanRewardInfo rewardInfo) {
        add("reward " + rewardInfo.rewardName);
    }

    @Override
    public void onAdError(DravivanIds ids, ComponentError error) {
        add("error " + error.getErrorCode());
    }

    @Override
    public void onAdShow(DravivanIds ids) {
        add("show");
    }

    @Override
    public void onShowError(DravivanIds ids, ComponentError error) {
        add("show error " + error);
    }

    @Override
    public void onAdClick(DravivanIds ids) {
        add("click");
    }

    @Override
    public void onAdClose(DravivanIds ids) {
        add("close");
    }

    @Override
    public void onAdComplete(DravivanIds ids) {
        add("complete");
    }

    @Override
    public void onVideoComplete(DravivanIds ids) {
        add("video complete");
    }

    @Override
    public void onEndCardShow(DravivanIds ids) {
        add("end card");
    }

    @Override
    public void onAdSkip(DravivanIds ids) {
        add("skip");
    }
}
