package com.vallania.sdk.mobileads.adflow;

/** The ad a flow loads: its ad type (AdType.value) and unit. */
public final class AdFlowModel {
    public final int adType;
    private final String adUnitId;

    public AdFlowModel(int adType, String adUnitId) {
        this.adType = adType;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
