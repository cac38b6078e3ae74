package com.vallania.sdk.ads.rewardads;

/** The reward a rewarded ad's unit gives (its unit settings' reward). */
public final class DravivanRewardInfo {
    public final String rewardId;
    public final String rewardName;
    public final int rewardAmount;

    public DravivanRewardInfo(String rewardId, String rewardName, int rewardAmount) {
        this.rewardId = rewardId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}
