package com.vallania.sdk.ads.rewardads;

import android.content.Context;

import com.vallania.sdk.base.common.RewardVideoAdController;

/** A rewarded video unit's ad as DravivanSDKManager keeps it per unit: the unit's controller (core). */
public final class RewardVideoHandler {
    public final RewardVideoAdController core;

    public RewardVideoHandler(Context context, String unitId) {
        core = new RewardVideoAdController(unitId);
    }
}
