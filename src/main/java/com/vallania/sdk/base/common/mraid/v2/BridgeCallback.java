package com.vallania.sdk.base.common.mraid.v2;

/** Hears that an expanded MRAID ad is on screen (its dialog started). */
public interface BridgeCallback {
    void onAdReady();
}
