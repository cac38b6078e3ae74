package com.vallania.sdk.callbacks;

import com.vallania.sdk.ads.nativead.NativeAd;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.flow.model.ComponentError;

/** What a native unit's controller reports: its load (the native ad, or the error) and the ad's show and clicks. */
public interface AdEventCallback {
    void onAdComplete(DravivanIds dravivanIds, NativeAd nativeAd);

    void onAdError(DravivanIds dravivanIds, ComponentError error);

    void onAdShow(DravivanIds dravivanIds);

    void onShowError(DravivanIds dravivanIds, ComponentError error);

    void onAdClick(DravivanIds dravivanIds);
}
