package com.vallania.sdk.base.common.mraid;

/** MRAID placement types, as the SDK numbers them: 1 inline, 2 interstitial. */
public final class PlacementType {
    private PlacementType() {
    }

    public static String nameOf(int type) {
        return type == 2 ? "interstitial" : "inline";
    }
}
