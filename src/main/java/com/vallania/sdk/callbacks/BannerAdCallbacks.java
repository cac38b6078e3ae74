package com.vallania.sdk.callbacks;

import android.view.View;

import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.flow.model.ComponentError;

/** What a banner unit's controller reports: its load (the banner's view, or the error) and the banner's show. */
public interface BannerAdCallbacks {
    void onAdComplete(DravivanIds dravivanIds, View adView);

    void onAdComplete(DravivanIds dravivanIds);

    void onAdStart(DravivanIds dravivanIds);

    void onAdError(DravivanIds dravivanIds, ComponentError componentError);

    void onAdShow(DravivanIds dravivanIds);

    void onShowError(DravivanIds dravivanIds, ComponentError error);

    void onAdClick(DravivanIds dravivanIds);

    void onAdClose(DravivanIds dravivanIds);

    void onLeaveApp(DravivanIds dravivanIds);
}
