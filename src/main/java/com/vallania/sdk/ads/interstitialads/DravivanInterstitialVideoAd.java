package com.vallania.sdk.ads.interstitialads;

import android.content.Context;

import com.vallania.sdk.callbacks.RewardedVideoAdCallbacks;

/** An interstitial video unit's ad as DravivanSDKManager keeps it per unit: its unit and the callbacks its events go to. */
public final class DravivanInterstitialVideoAd {
    public final String unitId;
    private volatile RewardedVideoAdCallbacks adCallbacks;

    public DravivanInterstitialVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdCallbacks(RewardedVideoAdCallbacks callbacks) {
        adCallbacks = callbacks;
    }
}
